/*
 * Shows one chat picture full screen in a zoomable PhotoView, with a back arrow that hands off to
 * the host activity. newInstance packs the file name, aspect ratio and time into the arguments
 * bundle. onViewCreated reads the name back, asks ChatFiles for a local path and two remote
 * storage references, and gives Glide each reference paired with that path as a MediaGlideModel.
 * The pair built with option false feeds the thumbnail request, which Glide draws until the main
 * request completes.
 */
package com.seltafen.fitness.chat

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ContentLoadingProgressBar
import app.chat.files.ChatFiles
import app.ui.base.ActivityUtils
import com.seltafen.base.glide.GlideApp
import com.seltafen.base.glide.MediaGlideModel
import com.pdora.app.R.id as ViewIds
import com.github.chrisbanes.photoview.PhotoView
import com.pdora.app.R

class FullImageFragment : ActivityUtils(){

    /**
     * The argument keys are instance properties, so newInstance has to construct the fragment
     * before it can read them to fill the bundle.
     */
    private val fileNameKey = "imageIdentifier"
    private val aspectRatioKey = "aspectRatio"
    private val timeKey = "timeInMillis"

    override fun getLayoutRes(): Int {
        return R.layout.fragment_full_imageview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener { activity?.onBackPressed() }
        val imageName = requireArguments().getString(fileNameKey, "")
        val presentLocalFilePath =
            ChatFiles.getChatPictureFilePath(imageName)
        // Both Glide models share the same local path and differ only in the boolean option passed
        // to getChatStorageRefWithOption.
        val presentRemoteStorageRef = ChatFiles.getChatStorageRefWithOption(imageName, true)
        val thumbnailRemoteStorageRef =
            ChatFiles.getChatStorageRefWithOption(imageName, false)

        requireView().findViewById<PhotoView>(ViewIds.ivFullImage)
            .let { imageView ->
                GlideApp.with(imageView)
                    .asDrawable()
                    .load(MediaGlideModel(presentLocalFilePath, presentRemoteStorageRef))
                    .thumbnail(
                        GlideApp.with(requireContext())
                            .asDrawable()
                            .load(
                                MediaGlideModel(
                                    presentLocalFilePath,
                                    thumbnailRemoteStorageRef
                                )
                            )
                    )
                    .into(imageView)
            }
        // Hidden right after the Glide request is started; its visibility is not tied to the load
        // finishing.
        requireView().findViewById<ContentLoadingProgressBar>(ViewIds.progressBar).visibility = View.GONE
    }

    override fun statusBarColor(): Int {
        return R.color.black
    }

    override fun navigationBarColor(): Int {
        return R.color.black
    }

    companion object Factory{
        fun newInstance(fileName: String, aspectRatio: Float, time: Long): FullImageFragment {
            val fragment = FullImageFragment()
            val bundle = Bundle()
            bundle.putString(fragment.fileNameKey, fileName)
            bundle.putFloat(fragment.aspectRatioKey, aspectRatio)
            bundle.putLong(fragment.timeKey, time)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
