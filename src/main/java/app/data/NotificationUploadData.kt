/*
 * Event holding upload counts (total, completed, failed), notification title and message, and an
 * allProcessed flag.
 */
package app.data

data class NotificationUploadData(var totalCount: Int, var completedCount: Int, var failedCount: Int,  var title: String, var contentMsg: String, var allProcessed: Boolean) : Event()
