/*
 * Starts the storage upload of the named file when the token refresh fails; the exception is
 * ignored.
 */
package com.seltafen.fitness.upload

import com.google.android.gms.tasks.OnFailureListener

internal class UploadFailureListener(private val fileName: String) : OnFailureListener {
    override fun onFailure(it: Exception) {
        ImageUploadUtils.uploadByStorageRef(fileName)
    }

}
