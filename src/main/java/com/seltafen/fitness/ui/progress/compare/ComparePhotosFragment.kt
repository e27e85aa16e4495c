/*
 * Shows a before-and-after pair of check-in photos for one position in a serialized photo map,
 * loading each from storage with Glide and showing a locally encoded copy as its thumbnail.
 * viewInitialization reads the arguments set by newInstance, styles the card according to the
 * source value, then bindPhotos fills both image views. When the sticky FileUploadData event holds
 * an unfinished upload whose file name matches a photo, that photo loads an empty string instead
 * of a storage reference, so only its local thumbnail appears. The share button opens
 * CheckInShareFragment with the same index and map. The event bus subscription lasts from onStart
 * to onStop.
 */
package com.seltafen.fitness.ui.progress.compare

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltafen.base.core.BaseActivity
import app.data.AppEventBus
import app.data.Event
import app.data.FileUploadData
import app.data.UploadState
import app.core.image.ImageEncoder
import com.seltafen.base.navigation.FragmentNavigator
import app.util.ContextUtils
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import app.checkin.model.ComparePhotosModel
import com.seltafen.fitness.checkin2.CheckInShareFragment
import app.workout.step.BaseStepFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.signature.ObjectKey
import com.pdora.app.R
import kotlinx.android.synthetic.main.layout_check_in_compare_photos.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class ComparePhotosFragment : BaseStepFragment(), View.OnClickListener, FragmentNavigator {

    companion object {
        /**
         * Stores the map, index and source under the keys that viewInitialization reads back; the
         * map must be Serializable for putSerializable, which HashMap is.
         */
        fun newInstance(
            index: Int,
            source: Int,
            hashMap: HashMap<String, ComparePhotosModel>
        ): ComparePhotosFragment {
            val fragment = ComparePhotosFragment()
            val args = Bundle()
            args.putSerializable("photoMap", hashMap)
            args.putInt("index", index)
            args.putInt("source", source)
            fragment.arguments = args
            return fragment
        }
    }

    private var index = 0
    /**
     * 5645 is also the fallback when the argument is missing; a source other than 5645 or 56435
     * leaves the card styling and share button untouched but still binds photos.
     */
    private var source: Int = 5645
    private var photoMap: HashMap<String, ComparePhotosModel> = hashMapOf()

    /**
     * Only the share button is handled, and it gets this listener only in the 5645 branch of
     * viewInitialization.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_share -> {
                // The hosting activity must be a BaseActivity, or the cast throws; the share
                // screen is added into its fl_content container.
                addFragment(
                    activity as BaseActivity<*>,
                    R.id.fl_content,
                    CheckInShareFragment.newInstance(index, photoMap)
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps the @Subscribe handler active only
        // while the fragment is started.
        AppEventBus.instance.registerSubscriber(this)
    }

    override fun onStop() {
        super.onStop()
        AppEventBus.instance.unregisterSubscriber(this)
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        arguments?.apply {
            index = getInt("index", 0)
            // The arguments must contain photoMap, as newInstance ensures; a missing entry makes
            // this cast to a non-null map throw.
            photoMap = getSerializable("photoMap") as HashMap<String, ComparePhotosModel>
            source = getInt("source", 5645)
        }
        when (source) {
            5645 -> {
                val params =
                    cv_comparison.layoutParams as ConstraintLayout.LayoutParams
                context?.apply {
                    // Left, top and right margins of 15 dp are converted to pixels for the current
                    // context, and the bottom margin stays zero.
                    params.setMargins(
                        ContextUtils.dipToPixels(this, 15F),
                        ContextUtils.dipToPixels(this, 15F),
                        ContextUtils.dipToPixels(this, 15F),
                        0
                    )
                    cv_comparison
                        .setRadius(ContextUtils.dipToPixels(this, 12F).toFloat())
                }
                iv_share.visibility =
                    View.VISIBLE
                iv_share
                    .setOnClickListener(this)
                // This can hide the button again right after it is made visible, when either photo
                // at index lacks photo data.
                updateShareVisibility()
            }
            56435 -> {
                // View elevation is only available from Lollipop onward, so older devices keep
                // their default look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cv_comparison.elevation = 0F
                }
                iv_share.visibility =
                    View.GONE
            }
        }
        bindPhotos()
    }

    private fun bindPhotos() {
        // True means the photo is loaded from its storage reference; the check below can switch a
        // flag off.
        var bitmapRequestBefore = true
        var bitmapRequestAfter = true

        // A photo whose upload is still pending is not requested from storage
        val fileUploadData = AppEventBus.instance.getStickyEvent(FileUploadData::class.java)
        if (fileUploadData != null && fileUploadData.uploadState != UploadState.UPLOADED) {
            val beforePhotoModel = photoMap["before"]?.imageList?.getOrNull(index)
            val afterPhotoModel = photoMap["after"]?.imageList?.getOrNull(index)
            // A photo matches the pending upload when the file name starts with its image type's
            // display text, ignoring case, and ends with its identifier cut at the first dot, so
            // identifier "abc.jpg" requires the name to end with "abc".
            if (fileUploadData.fileName?.startsWith(
                    beforePhotoModel?.imageType?.displayText ?: "",
                    true
                ) == true && fileUploadData.fileName?.endsWith(
                    beforePhotoModel?.identifier?.substringBefore(".") ?: ""
                ) == true
            ) {
                bitmapRequestBefore = false
            }
            if (fileUploadData.fileName?.startsWith(
                    afterPhotoModel?.imageType?.displayText ?: "",
                    true
                ) == true && fileUploadData.fileName?.endsWith(
                    afterPhotoModel?.identifier?.substringBefore(".") ?: ""
                ) == true
            ) {
                bitmapRequestAfter = false
            }
        }

        // The size check keeps get(index) in range; a missing "before" entry counts as size 0, so
        // nothing is loaded.
        if ((photoMap["before"]?.imageList?.size ?: 0) > index) {
            val beforePhotoModel = photoMap["before"]?.imageList?.get(index)
            // Storage name is the image type key and the identifier joined by an underscore; a
            // null part is written as "null" by the string template.
            val uploadRef =
                "${beforePhotoModel?.imageType?.key}_${beforePhotoModel?.identifier}"

            // The signature is tied to the encoded local data, so Glide caches a separate entry
            // whenever that data changes; the decoded thumbnail shows until the main load
            // finishes, and the placeholder shows before either is ready.
            Glide.with(iv_before)
                .asBitmap()
                .signature(ObjectKey(beforePhotoModel?.photoData?.imageData ?: ""))
                .load(
                    if (bitmapRequestBefore) StorageReferences.getUploadReference(
                        StorageFolder.CHECK_IN,
                        uploadRef,
                        false
                    ) else ""
                )
                .thumbnail(loadImage(
                    iv_before,
                    photoMap["before"]?.imageList?.get(index)?.photoData?.imageData
                ))
                .placeholder(com.pdora.app.dashboard.R.drawable.default_screen_placeholder)
                .into(iv_before)
        }
        // Same steps as the before photo, for the after list at the same index.
        if ((photoMap["after"]?.imageList?.size ?: 0) > index) {
            val afterPhotoModel = photoMap["after"]?.imageList?.get(index)
            val uploadRef =
                "${afterPhotoModel?.imageType?.key}_${afterPhotoModel?.identifier}"
            Glide.with(iv_after)
                .asBitmap()
                .signature(ObjectKey(afterPhotoModel?.photoData?.imageData ?: ""))
                .load(
                    if (bitmapRequestAfter) StorageReferences.getUploadReference(
                        StorageFolder.CHECK_IN,
                        uploadRef,
                        false
                    ) else ""
                )
                .thumbnail(loadImage(
                    iv_after,
                    photoMap["after"]?.imageList?.get(index)?.photoData?.imageData
                ))
                .placeholder(com.pdora.app.dashboard.R.drawable.default_screen_placeholder)
                .into(iv_after)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_check_in_compare_photos
    }

    /**
     * Returns null when there is no encoded data, so no thumbnail request is built; otherwise
     * Glide loads the decoded value as a bitmap.
     */
    private fun loadImage(imageView: ImageView, image: String?): RequestBuilder<Bitmap>? {
        return image?.let {
            Glide.with(imageView).asBitmap()
                .load(ImageEncoder.decode(it))
        }
    }

    /**
     * Called on the main thread for each Event posted while the fragment is registered; it takes
     * no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadStateEvent(event: Event) {
    }

    /**
     * Both lists must reach index and both entries at index must have non-null photo data for
     * sharing to be offered.
     */
    private fun updateShareVisibility() {
        if (((photoMap["before"]?.imageList?.size ?: 0) > index && photoMap["before"]?.imageList?.get(
                index
            )?.photoData != null) && ((photoMap["after"]?.imageList?.size ?: 0) > index && photoMap["after"]?.imageList?.get(
                index
            )?.photoData != null)
        ) {
            iv_share.visibility = View.VISIBLE
        } else {
            iv_share.visibility = View.GONE
        }
    }
}
