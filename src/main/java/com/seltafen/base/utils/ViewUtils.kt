/*
 * Android view helpers that build gradient backgrounds, render a view into a bitmap saved as a
 * JPEG, and add image files to the device gallery. captureView draws the view, then passes the
 * bitmap to one of two writers. One writes to the public Downloads folder and returns a file URI.
 * The other writes to the app cache and returns a FileProvider content URI built from the
 * authority string resource. Both writers name files by the current millisecond and return null
 * after reporting an IOException.
 */
package com.seltafen.base.utils

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.PorterDuff
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.viewpager2.widget.ViewPager2
import com.pdora.app.R.string as StringRes
import com.seltafen.base.helper.DateHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

object ViewUtils : KoinComponent {

    private val application: Application by inject()

    fun drawable(colors: IntArray, orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TR_BL, radius: Float? = null) =
        GradientDrawable(orientation, colors).apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
            shape = GradientDrawable.RECTANGLE
            // The corner radius is set only when one is given; otherwise the drawable keeps sharp
            // corners.
            radius?.let { cornerRadius = it }
        }

    fun captureView(view: View, saveToExternalStorage: Boolean): Uri? {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val background = view.background
        // Paints a backdrop first so that transparent areas become the background or white, since
        // JPEG cannot store transparency.
        if (background != null) {
            background.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        view.draw(canvas)
        return if (saveToExternalStorage) {
            saveBitmapToExternalStorage(bitmap)
        } else {
            saveBitmapToCache(bitmap)
        }
    }

    private fun saveBitmapToExternalStorage(bitmap: Bitmap): Uri? {
        val dir = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS)
        return try {
            dir.mkdirs()
            val file = File(dir, "${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { out ->
                // Quality 60 out of 100 gives smaller files at the cost of some image detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)
                out.flush()
            }
            Uri.fromFile(file)
        } catch (e: IOException) {
            Timber.e(Exception("IOException while trying to write file for sharing: ${e.message}"))
            null
        }
    }

    fun saveBitmapToCache(bitmap: Bitmap): Uri? {
        // Writes to a Downloads-named subfolder of the app cache. The FileProvider paths must
        // cover this folder, or getUriForFile throws.
        val dir = File(application.cacheDir, Environment.DIRECTORY_DOWNLOADS)
        return try {
            dir.mkdirs()
            val outStream: FileOutputStream
            val file = File(dir, "${System.currentTimeMillis()}.jpg")
            outStream = FileOutputStream(file)
            outStream.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream)
                outStream.flush()
            }
            // Returns a content URI that other apps can be granted read access to, unlike the file
            // URI from the external-storage writer.
            FileProvider.getUriForFile(application, application.getString(StringRes.fileProviderAuthority), file)
        } catch (e: IOException) {
            Timber.e(Exception("IOException while trying to write file for sharing: ${e.message}"))
            null
        }
    }

    suspend fun showImagesInGallery(context: Context, imagePath: Array<String>) {
        // The inserts and the scan run inside withContext, so the caller resumes only after every
        // path has been processed.
        withContext(Dispatchers.IO) {
            imagePath.forEach {
                // Each path becomes a separate gallery entry titled with the current time. A path
                // that cannot be read makes insertImage throw FileNotFoundException.
                MediaStore.Images.Media.insertImage(
                    context.contentResolver,
                    it,
                    "IMG_${DateHelper.currentTimeMillis()}",
                    null
                )
            }

            // Also asks the media scanner to index the original files. Null MIME types let it
            // infer the type from each file's extension.
            MediaScannerConnection.scanFile(context, imagePath, null, null)
        }
    }

    fun setVisible(visible: Boolean, vararg views: View?) = setViewsVisible(visible, *views)

    fun setVisibility(visible: Boolean, vararg views: View?) = setViewsVisible(visible, *views)

    fun View.setVisible(visible: Boolean) = setViewsVisible(visible, this)

    fun setViewVisibility(visible: Boolean, vararg views: View?) = setViewsVisible(visible, *views)

    fun setViewsVisible(visible: Boolean, vararg views: View?) = com.seltafen.base.utils.setViewsVisible(visible, *views)

    fun setHeight(view: View, height: Int) {
        view.layoutParams.height = height
        view.requestLayout()
    }

    fun setWidth(view: View, width: Int) {
        view.layoutParams.width = width
        view.requestLayout()
    }

    fun changeHeight(view: View, height: Int) = animateHeight(view, view.height, height)

    fun adjustImageUrl(url: String) = com.seltafen.base.utils.adjustImageUrl(url)

    fun smoothScrollToItem(pager: ViewPager2, item: Int, duration: Long) = animateSetCurrentItem(pager, item, duration)
}

fun setViewsVisible(visible: Boolean, vararg views: View?) {
    views.forEach { v ->
        v?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}

fun View.animateToHeight(height: Int) {
    animateHeight(this, this.height, height)
}

fun animateHeight(view: View, from: Int, to: Int) {
    val array = IntArray(2)
    array[0] = from
    array[1] = to
    ValueAnimator.ofInt(*array).also {
        it.duration = 300
        it.addUpdateListener { anim ->
            val value = anim.animatedValue as Int
            view.layoutParams.height = value
            view.requestLayout()
        }
        it.start()
    }
}

fun View.animateToWidth(width: Int) {
    val array = IntArray(2)
    array[0] = this.width
    array[1] = width
    ValueAnimator.ofInt(*array).also {
        it.duration = 300
        it.addUpdateListener { anim ->
            val value = anim.animatedValue as Int
            this.layoutParams.width = value
            this.requestLayout()
        }
        it.start()
    }
}

fun enableImageView(imageView: ImageView, enabled: Boolean) {
    imageView.isEnabled = enabled
    if (enabled) {
        imageView.clearColorFilter()
    } else {
        imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
    }
}

fun String.formatUrl() = adjustImageUrl(this)

fun adjustImageUrl(url: String): String {
    if (url.trim().isEmpty()) return url

    val width = Resources.getSystem().displayMetrics.widthPixels
    val newSize = when {
        width < 240 -> "240"
        width < 640 -> "640"
        width < 1280 -> "1280"
        width < 1920 -> "1920"
        else -> "original"
    }

    return url.replace("%2F240%2F", "%2F$newSize%2F")
}

fun animateSetCurrentItem(
    pager: ViewPager2,
    item: Int,
    duration: Long,
    interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
    distancePerPage: Int = pager.width
) {
    var previousValue = 0
    ValueAnimator.ofInt(0, distancePerPage * (item - pager.currentItem)).apply {
        addUpdateListener { valueAnimator ->
            val current = valueAnimator.animatedValue as Int
            val diff = current - previousValue
            pager.fakeDragBy(-diff.toFloat())
            previousValue = current
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) { // No operation
            }

            override fun onAnimationEnd(animation: Animator) {
                pager.endFakeDrag()
            }

            override fun onAnimationCancel(animation: Animator) { // No operation
            }

            override fun onAnimationStart(animation: Animator) {
                pager.beginFakeDrag()
            }
        })
        this.interpolator = interpolator
        this.duration = duration
    }.start()
}
