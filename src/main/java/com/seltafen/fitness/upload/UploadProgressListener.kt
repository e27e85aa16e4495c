/*
 * Turns each Firebase upload progress snapshot into a whole percent and hands it to
 * ImageUploadUtils, which posts the status event, stores the state and updates the chat attachment
 * row.
 */
package com.seltafen.fitness.upload

import app.data.UploadState
import com.seltafen.base.db.entities.UploadFile
import com.google.firebase.storage.OnProgressListener
import com.google.firebase.storage.UploadTask

internal class UploadProgressListener(
    private val storageRefString: String,
    private val fileItem: UploadFile
) :
    OnProgressListener<UploadTask.TaskSnapshot> {

    override fun onProgress(taskSnapshot: UploadTask.TaskSnapshot) {
        // Integer division truncates, so 512 of 2048 bytes gives 25. A total of 0 is divided as 1
        // to avoid dividing by zero.
        val progress = (100 * taskSnapshot.bytesTransferred / (if (taskSnapshot.totalByteCount == 0L) 1L else taskSnapshot.totalByteCount)).toInt()
        ImageUploadUtils.notifyAndUpdateOf(
            storageRefString,
            fileItem,
            UploadState.UPLOADING,
            progress
        )
        ImageUploadUtils.updateFileUploadStatusForChat(fileItem, progress)
        timber.log.Timber.d("Upload is $progress percent done")
    }
}
