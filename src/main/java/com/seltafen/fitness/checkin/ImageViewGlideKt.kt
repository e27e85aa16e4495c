/*
 * Turns an encoded image string into a Glide bitmap request. buildImageRequest passes
 * ImageEncoder.decode of the string into a bitmap request, and loadImage exposes this as an
 * ImageView extension that returns null for a null string.
 */
package com.seltafen.fitness.checkin

import android.graphics.Bitmap
import android.widget.ImageView
import app.core.image.ImageEncoder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

private fun buildImageRequest(image: ImageView, imageUrl: String?): RequestBuilder<Bitmap>? {
    return imageUrl?.let {
        Glide.with(image).asBitmap()
            .load(ImageEncoder.decode(it))
    }
}

fun ImageView.loadImage(imageUrl: String?): RequestBuilder<Bitmap>? {
    return buildImageRequest(this, imageUrl)
}
