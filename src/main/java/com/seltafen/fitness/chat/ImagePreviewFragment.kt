package com.seltafen.fitness.chat

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.chat.files.FileType
import app.chat.preview.BaseFilePreviewFragment
import app.util.loadImageWithAspect
import com.pdora.app.R.id as ViewIds
import com.github.chrisbanes.photoview.PhotoView
import com.pdora.app.R

class ImagePreviewFragment : BaseFilePreviewFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_image_preview
    }

    override fun onPreviewPathReady(destinationPath: String) {
        val imageView = requireView().findViewById<PhotoView>(ViewIds.ivImagePreview)
        loadImageWithAspect(imageView, destinationPath)
    }

    override fun onFileTypeResolved(type: FileType) {
        val imageView = requireView().findViewById<PhotoView>(ViewIds.ivImagePreview)
        val drawable = when (type) {
            FileType.PDF -> R.drawable.ic_attachment_pdf
            FileType.PPT, FileType.PPTX -> R.drawable.ic_attachment_ppt
            FileType.XLS, FileType.XLSX -> R.drawable.ic_attachment_xls
            else -> R.drawable.ic_attachment_doc
        }
        imageView.setImageResource(drawable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(ViewIds.ivCancel).setOnClickListener {
            viewModel.cancelUpload()
            parentFragmentManager.popBackStack()
        }
        requireView().findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener {
            viewModel.setUri(null)
            viewModel.setFileName(null)
            activity?.onBackPressed()
        }
    }

    override fun statusBarColor(): Int {
        return R.color.black
    }

    override fun navigationBarColor(): Int {
        return R.color.black
    }

    companion object Factory {
        fun newInstance(fileExtension: String): ImagePreviewFragment {
            val fragment = ImagePreviewFragment()
            val bundle = Bundle()
            bundle.putString("file_type", fileExtension)
            fragment.arguments = bundle
            return fragment
        }
    }
}
