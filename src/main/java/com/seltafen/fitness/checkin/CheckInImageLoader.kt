/*
 * Builds an optional Glide bitmap request from encoded image data, which the photo delegate uses
 * as the thumbnail for a check-in photo.
 */
package com.seltafen.fitness.checkin

import android.graphics.Bitmap
import android.widget.ImageView
import app.core.image.ImageEncoder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

object CheckInImageLoader {

    fun loadImage(view: ImageView, imageData: String?): RequestBuilder<Bitmap>? {
        return buildRequest(view, imageData)
    }

    private fun buildRequest(view: ImageView, imageData: String?): RequestBuilder<Bitmap>? {
        var request: RequestBuilder<Bitmap>? = null
        // Null data builds no request, so the caller receives null.
        if (imageData != null) {
            request = Glide.with(view).asBitmap().load(ImageEncoder.decode(imageData))
        }
        return request
    }
}
