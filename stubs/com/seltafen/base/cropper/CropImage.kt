// Stand-in for the image cropper library (not served here): picks an image for request 203 and hands its uri back uncropped; no crop screen.
package com.seltafen.base.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CropImage {

    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203

    fun activity() = ActivityBuilder()

    fun getActivityResult(data: Intent?): ActivityResult? = data?.let { ActivityResult(it.data, null) }

    class ActivityResult(val uri: Uri?, val error: Exception?)

    // The crop options have no effect here: there is no crop screen.
    class ActivityBuilder {
        fun setGuidelines(guidelines: CropImageView.Guidelines) = this
        fun setShowProgressBar(show: Boolean) = this
        fun setShowCoverView(show: Boolean) = this
        fun setUseCameraIntent(use: Boolean) = this
        fun setAspectRatio(x: Int, y: Int) = this
        fun setFixAspectRatio(fix: Boolean) = this
        fun setRequestedSize(width: Int, height: Int) = this

        fun start(activity: Activity) {
            activity.startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                CROP_IMAGE_ACTIVITY_REQUEST_CODE
            )
        }
    }
}
