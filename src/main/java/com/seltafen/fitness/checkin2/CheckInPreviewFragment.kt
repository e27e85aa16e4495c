/*
 * Shows one check-in photo full screen in a zoomable PhotoView and can save it to the gallery. The
 * picture path comes from the fragment arguments; viewInitialization reads it, uses it as the
 * view's transition name, and loads the image from cloud storage with Glide, showing a second
 * reference as a thumbnail until the main one arrives. Both Glide requests share one listener that
 * resumes the parent fragment's postponed enter transition whether loading succeeds or fails.
 * Saving starts from the permission result, captures the view on a worker thread, and posts the
 * outcome back to the main looper, with the saving flag marking the save in flight.
 */
package com.seltafen.fitness.checkin2

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import app.ui.base.ActivityUtils as BaseFragment
import app.util.ContextUtils
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.PermissionHandler
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.google.firebase.storage.StorageReference
import com.pdora.app.R
import kotlin.concurrent.thread

class CheckInPreviewFragment : BaseFragment(), PermissionHandler {

    companion object {
        /**
         * The path is stored under "bundlePic", and loadPicArgument reads the same key, so the two
         * must change together.
         */
        fun newInstance(pic: String): CheckInPreviewFragment {
            val fragment = CheckInPreviewFragment()
            val args = Bundle()
            args.putString("bundlePic", pic)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The permission string is resolved once, on first use, through the supplier object passed to
     * lazy.
     */
    private val storagePermission by lazy(StoragePermissionSupplier)
    override fun getLayoutRes() = R.layout.fragment_edit_checkin_preview
    override fun navigationBarColor() = R.color.black
    override fun statusBarColor() = R.color.black
    /**
     * While true, a granted permission result shows the failure toast instead of starting a second
     * save.
     */
    private var saving = false
    /**
     * Empty until viewInitialization copies the argument in.
     */
    private var picPath = ""
    /**
     * Both callbacks return false, so Glide still applies its default handling and sets the bitmap
     * or error on the target.
     */
    private val glideRequestListener =  object : RequestListener<android.graphics.Bitmap> {
        override fun onResourceReady(
            resource: android.graphics.Bitmap?,
            model: Any?,
            target: Target<android.graphics.Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // The parent's enter transition is resumed only on Lollipop and later; older versions
            // just return false.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                parentFragment?.startPostponedEnterTransition()
                false
            } else {
                false
            }
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<android.graphics.Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A failed load resumes the transition too, so the screen does not keep waiting
                // for an image that never arrives.
                parentFragment?.startPostponedEnterTransition()
                false
            } else {
                false
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 76 is handled here; other codes only reach super.
        if (requestCode == 76) {
            // grantResults is not read; the permission is checked again through
            // isPermissionGranted.
            if (isPermissionGranted(this, storagePermission) && !saving) {
                saveImageToGallery()
            } else {
                context?.run { ContextUtils.showShortToast(this, getString(R.string.failed_permission)) }
            }
        }
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        requireView().findViewById<AppCompatImageView>(R.id.iv_back).apply {
            visibility = View.VISIBLE
            setOnClickListener { activity?.onBackPressed() }
        }

        // picPath must be set before the transition name and the storage references below use it.
        picPath = loadPicArgument()

        // Transition names exist only from Lollipop, hence the version check; the picture path is
        // used as the name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<PhotoView>(R.id.iv_progress_single).apply {
                transitionName = picPath
            }
        }
        loadPreviewImage()
    }

    /**
     * With no arguments the current picPath, empty at first, is returned; a bundle without the key
     * fails the cast to String.
     */
    private fun loadPicArgument(): String {
        val bundle = this.arguments
        if (bundle != null) {
            picPath = bundle.getString("bundlePic") as String
        }
        return picPath
    }

    private fun loadPreviewImage() {
        // The same path yields two references that differ only in the final flag; the one built
        // with true is the main request and the one built with false is its thumbnail.
        val uploadRef = StorageReferences.getUploadReference(StorageFolder.CHECK_IN, picPath, false)
        val originalRef = StorageReferences.getUploadReference(StorageFolder.CHECK_IN, picPath, true)

        val photoView = requireView().findViewById<PhotoView>(R.id.iv_progress_single)
        val originalRequest = Glide.with(photoView).asBitmap().load(originalRef)
        val uploadRequest = buildGlideRequest(photoView, uploadRef)

        // The upload-sized image is shown as a thumbnail until the original is loaded
        originalRequest.thumbnail(uploadRequest).addListener(glideRequestListener).into(photoView)
    }

    /**
     * The thumbnail request carries the shared listener as well, so whichever request finishes
     * first resumes the transition.
     */
    private fun buildGlideRequest(imageView: ImageView, ref: StorageReference) =
        Glide.with(imageView).asBitmap().load(ref).addListener(glideRequestListener)

    // Saves the shown image on a background thread and reports the result on the main thread
    private fun saveImageToGallery(){
        // Set before the worker starts and cleared only in the callback posted to the main thread.
        saving = true
        requireView().findViewById<ProgressBar>(R.id.iv_loader).visibility = View.VISIBLE
        val photoView = requireView().findViewById<PhotoView>(R.id.iv_progress_single)
        // The main looper is taken here, on the main thread, because requireContext throws if the
        // fragment is detached by the time the worker finishes.
        val looper = requireContext().mainLooper
        thread {
            // A non-null result from captureView counts as success; fileName holds the message to
            // show.
            val fileName = if (DrawableUtils.captureView(photoView, true) != null) {
                "Image saved successfully"
            }else {
                "Something went wrong"
            }
            looper.run {
                // Posting through a Handler on the main looper keeps the view and toast work on
                // the UI thread.
                Handler(this).post {
                    saving = false
                    // If the view was destroyed in the meantime, only the flag is reset and no
                    // toast is shown.
                    val root = view ?: return@post
                    root.findViewById<ProgressBar>(R.id.iv_loader).visibility = View.GONE
                    showToast(fileName)
                }
            }
        }
    }

    /**
     * A function object that returns WRITE_EXTERNAL_STORAGE, used as the lazy initializer above.
     */
    private object StoragePermissionSupplier : () -> String {
        override operator fun invoke(): String = android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    }
}
