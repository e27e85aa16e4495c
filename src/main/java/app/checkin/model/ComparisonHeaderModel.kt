/*
 * Holds a required title plus an optional key and value pair.
 */
package app.checkin.model

data class ComparisonHeaderModel(val title: String, val key: String?, val value: String?)
