/*
 * Event that reports one file's upload state; progress is nullable and can change.
 */
package app.data

data class FileUploadData(
    val fileName: String?,
    val uploadState: UploadState,
    var progress: Int?
) : Event()
