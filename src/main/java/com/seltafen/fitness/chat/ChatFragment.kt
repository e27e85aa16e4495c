/*
 * Runs a chat screen on a paged base fragment and feeds it user state from the shared
 * HomeViewModel. onCreate copies the user key and prefix into the base viewModel.
 * viewInitialization adds a Firestore snapshot listener whose snapshots go into chatViewModel, and
 * the LiveData sends them back to onSnapshotLoaded. It also adds a back-stack listener that
 * restores the bar colours. onDestroyView removes both listeners. Tapping an attachment opens a
 * downloaded file, downloads a missing one, or retries a failed upload through uploadFile, which
 * queues the work with ImageUploadUtils.
 */
package com.seltafen.fitness.chat

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.seltafen.base.core.BaseActivity
import app.data.EntryPoint
import app.data.MediaType
import com.seltafen.base.db.entities.UploadFile
import com.seltafen.base.db.entities.UserChat
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.utils.FileUtils
import app.chat.files.ChatFiles
import com.seltafen.chat.model.local.DownloadingStatus
import com.seltafen.chat.model.local.MessageType
import app.chat.preview.AbstractChatPagedFragment
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.upload.ImageUploadUtils
import com.seltafen.home.viewmodel.HomeViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.StorageReference
import com.pdora.app.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class ChatFragment : AbstractChatPagedFragment(), FragmentNavigator {
    private val chatViewModel: HomeViewModel by viewModel()
    private var userProfileListener: ListenerRegistration? = null
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    var firstLoad = true

    /**
     * A long press opens the media viewer with the message's media identifier, its aspect as a
     * Float, and its send time in milliseconds.
     */
    override fun onMessageLongClicked(userChat: UserChat) {
        openMediaViewer(
            userChat.media!!.identifier!!,
            userChat.media!!.aspect.toFloat(), userChat.date.time
        )
    }

    /**
     * A null path opens the preview without arguments, and any other path is passed through
     * newInstance. Both use the same navigateTo flags as openMediaViewer.
     */
    override fun showPreview(path: String?) {
        if (path == null)
            navigateTo(
                requireActivity() as BaseActivity<*>, R.id.fl_content, ImagePreviewFragment(), true, false, true
            )
        else
            navigateTo(
                requireActivity() as BaseActivity<*>, R.id.fl_content, ImagePreviewFragment.newInstance(path), true, false, true
            )
    }


    /**
     * The upload is queued only when a file exists at uri.path, so a missing local file is skipped
     * without notice. The list always holds one item tagged with EntryPoint.CHAT.
     */
    override fun uploadFile(storageReference: StorageReference, uri: Uri, date: String, mediaType: MediaType) {
        if (File(uri.path).exists()) {
            val list = arrayListOf<UploadFile>().apply {
                val file = UploadFile(
                    fileStorageReference = storageReference,
                    fileUri = uri,
                    fileSource = EntryPoint.CHAT,
                    contentType = mediaType,
                    date = date
                )
                add(file)
            }
            ImageUploadUtils.uploadFileList(list)
        }
    }

    override fun statusBarColor(): Int {
        return R.color.colorPaleSkyBlue

    }

    override fun navigationBarColor(): Int {
        return R.color.colorPaleSkyBlue
    }

    /**
     * A null timestamp is passed to the viewer as 0L.
     */
    fun openMediaViewer(fileName: String, aspect: Float, timestamp: Long?) {


        KeyboardHelper.hideKeyboard(requireActivity())
        navigateTo(
            requireActivity() as BaseActivity<*>,
            R.id.fl_content,
            FullImageFragment.newInstance(fileName, aspect, timestamp ?: 0L),
            true,
            false,
            true
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These values are copied before the view is built, so the base viewModel has the key and
        // prefix when paging starts.
        viewModel.setUserKey(chatViewModel.userKey)
        viewModel.setPrefix(chatViewModel.prefix)

    }

    /**
     * This assumes the host is HomeActivity, where the check-in banner may show again once the
     * chat closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as HomeActivity).showCheckInBannerIfNeeded()
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        // A null snapshot, as on an error, is ignored. The registration is kept so onDestroyView
        // can remove it.
        userProfileListener = userProfileDocumentLazy.addSnapshotListener { snapshot, _ ->
            if (snapshot != null) chatViewModel.setUserSnapshot(snapshot)
        }

        chatViewModel.userLiveData.observe(viewLifecycleOwner, Observer {
            // The first snapshot is applied after a second, later ones right away
            view.postDelayed({
                // If the view was destroyed during the delay, the callback is skipped.
                if (this.view == null) return@postDelayed
                onSnapshotLoaded(it)
                // firstLoad turns false only when a delayed run completes. A second snapshot that
                // arrives within that first second is therefore also delayed by 1000 ms.
                firstLoad = false
            }, if (firstLoad) 1000L else 0L)
        })

        requireActivity().supportFragmentManager.let {
            backStackListener = object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    val backsStackCount = it.backStackEntryCount
                    // Only a count of exactly 1, meaning screens pushed on top have been popped
                    // back to one entry, re-applies the chat's status and navigation bar colours.
                    if (backsStackCount == 1) {
                        initStatusAndNavigationBar()
                    }
                }
            }
            it.addOnBackStackChangedListener(backStackListener!!)
        }

    }

    override fun onAttachmentClicked(userChat: UserChat) {
        // A completed upload is opened or downloaded, and a message marked UPLOADING_FAILED is
        // re-uploaded. Any other state does nothing.
        if (userChat.media != null && userChat.media!!.completed) {
            if (userChat.media?.identifier != null) {
                if (isAttachmentDownloaded(userChat)) {
                    requireContext().let {
                        // When the body is null, the local file name falls back to the media
                        // identifier.
                        FileUtils.openFile(
                            ChatFiles.getChatFilePath(
                                userChat.media?.identifier!!, userChat.body
                                    ?: userChat.media?.identifier!!
                            ),
                            it
                        )
                    }
                } else {
                    // The download starts whether the token refresh succeeds or fails. With no
                    // signed-in user the chain yields null and nothing starts.
                    FirebaseAuth.getInstance().currentUser?.getIdToken(true)?.addOnSuccessListener {
                        startAttachmentDownload(userChat)
                    }?.addOnFailureListener {
                        startAttachmentDownload(userChat)
                    }
                }
            }
        } else if (userChat.downloadingStatus == DownloadingStatus.UPLOADING_FAILED.value) {
            // The type match ignores case. An attachment is re-uploaded from its chat file path
            // with MediaType.FILE, and the message date is passed as an epoch-millisecond string.
            if (userChat.type.equals(MessageType.ATTACHMENT.value, ignoreCase = true))
                userChat.media?.identifier?.let {
                    uploadFile(
                        ChatFiles.getChatAttachmentStorageRef(it),
                        Uri.fromFile(File(ChatFiles.getChatFilePath(it, userChat.body ?: it))),
                        userChat.date.time.toString(),
                        MediaType.FILE
                    )
                }
            if (userChat.type.equals(MessageType.IMAGE.value, ignoreCase = true))
                userChat.media?.identifier?.let {
                    // An image is re-uploaded from the picture path and storage reference, with
                    // the default mediaType of uploadFile.
                    uploadFile(
                        ChatFiles.getChatStorageRef(it), Uri.fromFile(File(ChatFiles.getChatPictureFilePath(it))),
                        userChat.date.time.toString()
                    )
                }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_chat_paged
    }

    override fun onDestroyView() {
        // Both listeners are removed before super, so no snapshot or back-stack callback reaches
        // this fragment after its view is gone.
        userProfileListener?.remove()
        userProfileListener = null
        backStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }
}
