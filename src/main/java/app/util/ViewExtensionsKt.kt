/*
 * Extension functions that attach click and text listeners to views, restore padding after a
 * background change, animate progress bars, toggle visibility and load images through Glide. Each
 * image helper builds one Glide request tied to the view through with(this) and ends with into on
 * that same view, so a later load into the view replaces the earlier one. The file-backed loaders
 * pair a full request for a MediaGlideModel with a thumbnail request built from
 * ImageEncoder.decode of a string. Their listeners return false, so Glide still places the bitmap
 * itself.
 */
package app.util

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import app.core.R
import app.data.SafeClickListener
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.seltafen.base.glide.GlideApp
import com.seltafen.base.glide.MediaGlideModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.bumptech.glide.request.RequestOptions.circleCropTransform
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import app.core.image.ImageEncoder

/**
 * The callback is handed to SafeClickListener, so whether a given click reaches onSafeClick
 * depends on that class.
 */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

fun EditText.onTextChanged(onTextChanged: (text: String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Only this hook forwards text, and it fires on every edit. For a null sequence, toString
        // gives the string "null" rather than an empty one.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged.invoke(s.toString())
        }
    })
}

/**
 * setBackgroundResource can replace the view's padding with the new drawable's padding, so the
 * four values are read first and applied again afterwards. Start and end are used instead of left
 * and right so right-to-left layouts keep their sides.
 */
fun View.setViewBackgroundWithoutResettingPadding(resId: Int) {
    val paddingBottom = paddingBottom
    val paddingStart = ViewCompat.getPaddingStart(this)
    val paddingEnd = ViewCompat.getPaddingEnd(this)
    val paddingTop = paddingTop
    setBackgroundResource(resId)
    ViewCompat.setPaddingRelative(this, paddingStart, paddingTop, paddingEnd, paddingBottom)
}

fun ProgressBar.setAnimatedProgress(progress: Int) {
    // The animator drives setProgress by property name from the current value to the target over
    // 300 ms. For example, 20 to 80 passes through the values in between instead of jumping.
    ObjectAnimator.ofInt(this, "progress", progress)
        .setDuration(300)
        .start()
}

/**
 * The placeholder shows while the URL loads, and dontAnimate drops the crossfade so the image
 * appears at once.
 */
fun AppCompatImageView.loadImage(imageUrl: String?) {
    Glide.with(this).load(imageUrl)
        .dontAnimate()
        .placeholder(R.drawable.placeholder)
        .into(this)
}

fun AppCompatImageView.loadImage(imageBitmap: Bitmap) {
    Glide.with(this).load(imageBitmap).dontAnimate().into(this)
}

fun AppCompatImageView.loadImage(res: Int) {
    setImageResource(res)
}

/**
 * One resource serves both as the placeholder while loading and as the error image if the load
 * fails.
 */
fun AppCompatImageView.loadImagePlaceHolder(imageUrl: String?, res: Int) {
    Glide.with(this).load(imageUrl).dontAnimate().placeholder(res).error(res).into(this)
}

fun ImageView.loadImage(
    localStorageFile: MediaGlideModel,
    base64ImageData: String,
    callBack: () -> Unit
) {

    // The thumbnail is a second request on the decoded string and can appear before the
    // file-backed bitmap.
    GlideApp.with(this).asBitmap()
        .listener(object : RequestListener<Bitmap> {
            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // callBack runs once the main bitmap is ready. Returning false lets Glide still
                // set it on the view, and failures call nothing.
                callBack()
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        })
        .load(localStorageFile)
        .thumbnail(
            GlideApp.with(this)
                .asBitmap()
                .load(ImageEncoder.decode(base64ImageData))
        )
        .into(this)
}

fun ImageView.loadCircularImageFile(
    localStorageFile: MediaGlideModel,
    base64ImageData: String
) {
    GlideApp.with(this).asBitmap()
        .listener(object : RequestListener<Bitmap> {
            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        }).load(localStorageFile)
        .thumbnail(
            GlideApp.with(this)
                .asBitmap()
                .load(ImageEncoder.decode(base64ImageData))
        )
        .into(this)
}

fun ImageView.loadCircularImage(
    localStorageFile: MediaGlideModel,
    url: String? = null,
    callBack: () -> Unit = {}
) {
    val glideRequest = GlideApp.with(this).asBitmap()
        .listener(object : RequestListener<Bitmap> {
            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                callBack()
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        })
        .load(localStorageFile)
        .apply(bitmapTransform(CircleCrop()))

    // The thumbnail is attached only for a non-blank url. With a null or blank url, only the
    // cropped file request runs.
    if (!url.isNullOrBlank()) {
        val encode = ImageEncoder.decode(url)
        // This request gets its own circle crop so the thumbnail stage also appears round.
        val normalRequest = GlideApp.with(this)
            .asBitmap()
            .load(encode)
            .apply(circleCropTransform())
        glideRequest.thumbnail(normalRequest)
    }
    glideRequest.into(this)
}

fun ImageView.loadImage(drawable: Drawable) {
    Glide.with(this).load(drawable).dontAnimate().into(this)
}

fun AppCompatImageView.loadCircularImage(drawable: Drawable): ViewTarget<ImageView, Drawable> {
    return Glide.with(this).load(drawable)
        .apply(circleCropTransform())
        .into(this)
}

/**
 * The returned target lets a caller keep hold of the request, for example to clear it later.
 */
fun ImageView.loadCircularImage(url: String?): ViewTarget<ImageView, Drawable> {
    return Glide.with(this).load(url)
        .placeholder(R.drawable.placeholder)
        .apply(circleCropTransform())
        .into(this)
}

fun AppCompatImageView.loadImageWithAspect(imageUrl: String?) {
    Glide.with(this).load(imageUrl).into(this)
}

fun EditText.getStringText(): String {
    return text.toString()
}

/**
 * Returns visible unchanged so the call can sit inside a condition. Passing View.INVISIBLE keeps
 * the view's layout space while it is hidden.
 */
fun View.toggleVisibility(visible: Boolean, visibilityIfFalse: Int = View.GONE): Boolean {
    if (visible) {
        visibility = View.VISIBLE
    } else {
        visibility = visibilityIfFalse
    }
    return visible
}
