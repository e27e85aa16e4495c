/*
 * Shows one check-in photo full screen as a pager page and can save what is on screen. On view
 * setup it reads the PhotoModel from its arguments, builds a transition name from the photo's type
 * key and identifier, gives that name to the PhotoView, and asks Glide to load the full image from
 * storage with a thumbnail request alongside it. Both requests share one listener that resumes the
 * parent fragment's postponed enter transition. Saving first checks the write permission, then
 * captures on a worker thread and reports on the main thread, while the saving flag blocks a
 * second save until the first ends.
 */
package com.seltafen.fitness.checkin2

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.ui.fragment2.CachedViewFragmentE as FitnessBaseFragment
import app.checkin.model.PhotoModel
import app.util.ContextUtils
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.PermissionHandler
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.pdora.app.R.id as ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.google.firebase.storage.StorageReference
import com.pdora.app.R
import kotlin.concurrent.thread

class CheckInSingleImageFragment : FitnessBaseFragment(), PermissionHandler {

    private var pic: PhotoModel? = null
    /**
     * Set at the start of saveImage and cleared only in its main-thread callback; requestSave and
     * the permission result both skip saving while it is true.
     */
    private var saving = false
    /**
     * Built in viewInitialization and used both as the shared element name and as the key for the
     * storage references, so the transition and the image lookup depend on the same value.
     */
    private var transitionName = ""
    private val writePermission: String by lazy {
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    }

    companion object CheckInImageFactory {

        /**
         * The photo travels as a Parcelable under the "bundlePic" key, which loadPic reads back.
         */
        fun newInstance(pic: PhotoModel): CheckInSingleImageFragment {
            val checkInSingleImage = CheckInSingleImageFragment()
            val bundle = Bundle().also {
                it.putParcelable("bundlePic", pic)
            }
            checkInSingleImage.arguments = bundle
            return checkInSingleImage
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_progress_image
    override fun statusBarColor() = R.color.black
    override fun navigationBarColor() = R.color.black

    private fun loadPic() {
        val bundle = this.arguments
        bundle?.let {
            // If the arguments are missing or hold another type, pic stays null.
            pic = it.getParcelable<Parcelable>("bundlePic") as? PhotoModel
        }
    }

    private fun loadImageRequest(
        reference: ImageView,
        storageReference: StorageReference
    ): RequestBuilder<Bitmap> {

        return Glide.with(reference)
            .asBitmap()
            .load(storageReference)
            .listener(glideListener)
    }

    // Resumes the parent's postponed shared element transition once loading ends
    private val glideListener = object : RequestListener<Bitmap> {
        // Returning false from both callbacks lets Glide go on to put the bitmap, or the failure,
        // on the target itself.
        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                parentFragment?.startPostponedEnterTransition()
            }
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                parentFragment?.startPostponedEnterTransition()
            }
            return false
        }
    }

    private fun loadImages() {
        val refToCheckIn = StorageReferences.getUploadReference(
            StorageFolder.CHECK_IN,
            transitionName,
            false
        )
        val refToThumbnail = StorageReferences.getUploadReference(
            StorageFolder.CHECK_IN,
            transitionName,
            true
        )
        val photoView = requireView().findViewById<PhotoView>(ViewIds.iv_progress_single)
        // The same listener sits on the full request and on the thumbnail request, so the parent's
        // transition resumes when either one finishes or fails first.
        Glide.with(photoView)
            .asBitmap()
            .load(refToCheckIn)
            .listener(glideListener)
            .thumbnail(loadImageRequest(photoView, refToThumbnail))
            .into(photoView)
    }

    private fun saveImage() {
        saving = true
        val loader = requireView().findViewById<ProgressBar>(ViewIds.iv_loader)
        loader.visibility = View.VISIBLE
        val photoView = requireView().findViewById<PhotoView>(ViewIds.iv_progress_single)
        val mainLooper = requireContext().mainLooper
        // The capture runs off the main thread; the loader, the photo view and the main looper are
        // all fetched before it starts.
        thread {
            val result = DrawableUtils.captureView(photoView, true)
            val message = if (result != null) {
                "Image saved successfully"
            } else {
                "Something went wrong"
            }
            // Posting through the main looper makes the flag and the loader change on the UI
            // thread; the toast is skipped if the view has gone in the meantime.
            Handler(mainLooper).post {
                saving = false
                loader.visibility = View.GONE
                if (view != null) showToast(message)
            }
        }
    }

    fun requestSave() {
        if (!saving) {
            // Request code 76 is the one onRequestPermissionsResult matches; the lambda runs
            // saveImage when the permission is already held.
            checkOrRequestPermission(
                this,
                writePermission,
                76
            ) {
                saveImage()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 76) {
            // Any other outcome for this request code, including a grant that arrives while a save
            // is running, shows the failed-permission toast.
            if (isPermissionGranted(this, writePermission) && !saving) {
                saveImage()
            } else {
                context?.let {
                    ContextUtils.showShortToast(
                        it,
                        getString(R.string.failed_permission)
                    )
                }
            }
        }
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        loadPic()

        // For example, a type key "front" and identifier "12" give "front_12"; a null pic gives
        // "null_null", because StringBuilder appends null as the text "null".
        transitionName = StringBuilder().apply {
            append(pic?.imageType?.key)
            append('_')
            append(pic?.identifier)
        }.toString()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<PhotoView>(ViewIds.iv_progress_single).transitionName = transitionName
        }
        // Loading comes last because the storage references use the transitionName computed above.
        loadImages()
    }
}
