/*
 * Transfer states for downloads and uploads, each tied to an integer.
 */
package com.seltafen.chat.model.local

/**
 * The values run from 0 to 5 in declaration order.
 */
enum class DownloadingStatus(val value: Int) {
    DOWNLOADING_NOT_STARTED(0),
    DOWNLOADING(1),
    DOWNLOADING_COMPLETED(2),
    UPLOADING(3),
    UPLOADING_COMPLETED(4),
    UPLOADING_FAILED(5)
}
