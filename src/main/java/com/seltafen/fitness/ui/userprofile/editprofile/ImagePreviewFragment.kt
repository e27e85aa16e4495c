/*
 * Shows a compressed profile picture full screen in a zoomable PhotoView before it is used. The
 * file name comes in through the arguments set by newInstance, and ProfileHelper turns it into a
 * path. The tick posts a FileNameEvent with that same name on AppEventBus, then calls H0 on the
 * parent fragment manager. The back arrow only calls the activity's onBackPressed and posts
 * nothing.
 */
package com.seltafen.fitness.ui.userprofile.editprofile

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.pdora.app.R.id as ViewIds
import com.github.chrisbanes.photoview.PhotoView
import com.pdora.app.R
import app.data.AppEventBus
import app.data.FileNameEvent
import app.profile.model2.ProfileHelper
import app.profile.view.fragment.CachedViewFragment
import app.util.loadImageWithAspect

class ImagePreviewFragment : CachedViewFragment() {

    companion object {
        /**
         * This key is shared by newInstance and onViewCreated, so the fragment must be built
         * through newInstance or the !! in onViewCreated throws.
         */
        private val imagePath = "imagePath"

        fun newInstance(fileName: String): ImagePreviewFragment {
            val prefilledImageFragment = ImagePreviewFragment()
            val bundle = Bundle()
            bundle.putString(imagePath, fileName)
            prefilledImageFragment.arguments = bundle
            return prefilledImageFragment
        }
    }

    override fun statusBarColor(): Int = R.color.black

    override fun navigationBarColor(): Int = R.color.black

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mPath = requireArguments().getString(imagePath)!!
        loadImage(ProfileHelper.instance.getProfileImagePath(mPath))
        requireView().findViewById<AppCompatImageView>(ViewIds.ivDone).setOnClickListener {
           AppEventBus.instance.postEvent(FileNameEvent(mPath))
            parentFragmentManager.popBackStack()
        }


        requireView().findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    fun loadImage(destinationPath: String) {
        requireView().findViewById<PhotoView>(ViewIds.ivImagePreview).loadImageWithAspect(destinationPath)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_image_preview
    }
}
