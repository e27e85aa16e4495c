/*
 * Base for file preview screens that, once the view exists, reads a file_type argument. With a
 * type, subclasses get the resolved FileType. Without one, they get the local path of the image
 * preview held by the shared view model. The view model is obtained through Koin's
 * getSharedViewModel and created lazily on first access.
 */
package app.chat.preview

import android.os.Bundle
import android.view.View
import app.chat.files.ChatFiles
import app.chat.files.FileType
import app.chat.viewmodel.ChatPagedFragmentViewModel
import app.core.viewmodel.BaseViewModel
import app.core.base.BaseViewModelFragment
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

abstract class BaseFilePreviewFragment : BaseViewModelFragment<BaseViewModel>() {

    private fun loadFileTypeFromArguments() {

        val type = arguments?.getString("file_type", "")
        // Clears every other argument but puts file_type back, so later reads see only the type.
        arguments?.clear()
        type?.let { arguments?.putString("file_type", it) }

        if (type?.isNotEmpty() == true) {
            onFileTypeResolved(findFileType(type))
        } else {
            //For image preview case
            viewModel.getImagePreview()?.let { previewBundle ->
                onPreviewPathReady(ChatFiles.getChatPictureFilePath(previewBundle.compressedFileName))
            }
        }
    }

    private fun findFileType(type: String): FileType {
        // Defaults to DOC when no extension matches, and dots are stripped and case is ignored, so
        // ".PDF" resolves to PDF.
        var fileType = FileType.DOC
        FileType.values().forEach { fType ->
            if (fType.extension.equals(type.replace(".", ""), true)) {
                fileType = fType
                return@forEach
            }
        }
        return fileType
    }

    abstract fun onPreviewPathReady(previewPath: String)

    abstract fun onFileTypeResolved(fileType: FileType)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadFileTypeFromArguments()
    }

    private val viewModelLazy =
        lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel(ChatPagedFragmentViewModel::class) }

    override val viewModel get() = viewModelLazy.value
}
