/*
 * Runs a chat screen over a Firestore messages subcollection under a user profile document,
 * showing the view model's paged list newest-first in a reversed RecyclerView. viewInitialization
 * builds the list, input bar and attachment sheet, then attaches a snapshot listener on the newest
 * 20 messages with the view model as receiver. Picked images and documents are compressed or
 * copied into local chat files and staged as previews in the view model. They are written as
 * messages only when the send-preview event fires. Read state is kept by writing the user's
 * last_seen and read_count into the profile document and comparing them with each profile
 * snapshot.
 */
package app.chat.preview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.AppEventBus
import app.data.EventObserver
import app.data.FileUploadData
import app.data.MediaType
import com.seltafen.base.helper.DateHelper.formatDate
import app.util.ContextUtils.getColorFromRes as getColorCompat
import app.util.ContextUtils.showShortToast as toast
import app.core.image.ImageEncoder
import app.core.base.BaseViewModelFragment
import app.core.viewmodel.BaseViewModel
import app.chat.R
import app.chat.adapter.ChatAdapter as ChatPagedAdapter
import app.chat.files.ChatFiles
import app.chat.files.FileType
import app.chat.viewmodel.ChatPagedFragmentViewModel
import app.repository.ChatRepository
import app.repository.TrainerRepository
import app.repository.UserRepository
import com.seltafen.base.db.entities.UserChat
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.utils.FileUtils
import com.seltafen.base.utils.PermissionHandler
import com.seltafen.chat.model.local.AttachmentData
import com.seltafen.chat.model.local.AttachmentMessage
import com.seltafen.chat.model.local.AttachmentPreview
import com.seltafen.chat.model.local.DownloadingStatus
import com.seltafen.chat.model.local.ImageMessage
import com.seltafen.chat.model.local.ImagePreview
import com.seltafen.chat.model.local.MediaData
import com.seltafen.chat.model.local.MessageType
import com.seltafen.chat.model.local.TextMessage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.Query
import com.google.firebase.storage.StorageReference
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Subclasses provide uploadFile and showPreview. This class handles permission results, adapter
 * row callbacks and clicks on the back and attachment buttons itself.
 */
abstract class AbstractChatPagedFragment : BaseViewModelFragment<BaseViewModel>(), PermissionHandler,
    ChatPagedAdapter.InteractionListener, View.OnClickListener {

    /**
     * Payload passed to the newest row when the list is pulled past its end. onSnapshotLoaded sets
     * it to true only when the receiver has read every counted message and the newest message is
     * the user's own; every send resets it to false.
     */
    private var pendingScroll = false
    /**
     * Lateinit and assigned in setupBottomSheet, so setBottomSheetVisible must not run before
     * viewInitialization has finished.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    private lateinit var layoutChangeListener: View.OnLayoutChangeListener
    /**
     * Called on retry with the Storage reference, the local file URI, the message date in
     * milliseconds as text, and IMAGE or FILE.
     */
    abstract fun uploadFile(storageReference: StorageReference, uri: Uri, messageId: String, mediaType: MediaType = MediaType.IMAGE)

    private lateinit var chatPagedAdapter: ChatPagedAdapter
    override val viewModel: ChatPagedFragmentViewModel by sharedViewModel()

    /**
     * The four request codes must stay distinct, because onActivityResult and
     * onRequestPermissionsResult route only by comparing against them.
     */
    private val imageRequestCode = 100
    private val fileRequestCode = 99
    private val imagePermissionCode = 101
    private val filePermissionCode = 102
    private val storagePermission: String by lazy { Manifest.permission.WRITE_EXTERNAL_STORAGE }
    /**
     * Read once when the fragment is constructed, and falls back to 5.0 when there is no trainer
     * or config value. determineTypeAndSendAttachment compares it against the file's bytes divided
     * by 1,024,000.
     */
    private val maxFileSizeMb =
        TrainerRepository.getCurrentTrainer()?.trainer?.appConfig?.client_chat_file_max_size ?: 5.0
    private lateinit var textWatcher: TextWatcher

    /**
     * Lateinit and assigned in setupChatView. onDestroy removes it, so it relies on the view
     * having been initialized at least once.
     */
    private lateinit var queryListener: ListenerRegistration
    /**
     * Lazy, so the profile id is read from the shared view model only on first use, after the
     * fragment is attached. updateLastSeen writes nested per-user fields into this document.
     */
    protected val userProfileDocumentLazy: DocumentReference by lazy {
        FirebaseFirestore.getInstance()
            .collection(
                "user_profiles"
            ).document(viewModel.getProfileId())
    }
    /**
     * The messages subcollection of the same profile document. Every send adds to it, and the
     * snapshot query and the attachment lookup read from it.
     */
    private val sChatCollection: CollectionReference by lazy {
        FirebaseFirestore.getInstance()
            .collection(
                "user_profiles"
            )
            .document(viewModel.getProfileId())
            .collection("messages")
    }
    /**
     * Rows are identified by date alone, so two messages with the same date count as one item.
     * Full equality then decides whether that row is rebound.
     */
    private val chatDiffCallback: DiffUtil.ItemCallback<UserChat> = object : DiffUtil.ItemCallback<UserChat>() {
        override fun areItemsTheSame(oldItem: UserChat, newItem: UserChat): Boolean =
            oldItem.date == newItem.date

        override fun areContentsTheSame(oldItem: UserChat, newItem: UserChat): Boolean =
            oldItem == newItem
    }
    private lateinit var sChatQuery: Query

    /**
     * Records, locally and in Firestore, that the user has seen readCount messages. The keys are
     * dotted field paths, which Firestore update treats as nested fields. For example, userId u1
     * writes u1.last_seen and u1.read_count without replacing the rest of the u1 map. The result
     * of the update task is not observed.
     */
    private fun updateLastSeen(readCount: Long) {
        viewModel.setSeenCount(readCount)
        GlobalScope.launch {
            val map = mutableMapOf<String, Any>()
            map["${viewModel.getUserId()}.last_seen"] = Date()
            map["${viewModel.getUserId()}.read_count"] = readCount
            userProfileDocumentLazy.update(map)
        }
    }

    private fun setPendingScroll(value: Boolean) {
        this.pendingScroll = value
    }

    /**
     * Writes one message document of the given type. text carries the body for TEXT, the encoded
     * image data for IMAGE and the display file name for ATTACHMENT. attachmentName becomes the
     * media identifier.
     */
    private fun sendUserMessage(
        text: String,
        type: MessageType,
        attachmentName: String = "",
        aspectRatio: Float = 1f,
        fileSize: Long = -1L,
    ) {
        setPendingScroll(false)
        // The local count is raised before the write so the success callback can mark this message
        // as seen. With 7 messages, the count becomes 8, and read_count 8 is written once the add
        // succeeds.
        viewModel.setMessageCount(viewModel.getMessageCount() + 1)

        when (type) {
            MessageType.TEXT -> {
                val message = TextMessage(
                    Date(),
                    text,
                    viewModel.getUserId(),
                    type.value
                )

                // Failures go to the view model, which serves as the OnFailureListener; read_count
                // is written only on success.
                sChatCollection.add(message).addOnSuccessListener {
                    updateLastSeen(viewModel.getMessageCount())
                }.addOnFailureListener(viewModel)
            }

            MessageType.IMAGE -> {
                val message = ImageMessage(
                    Date(),
                    viewModel.getUserId(),
                    type.value,
                    MediaData(
                        imageData = text,
                        identifier = attachmentName,
                        aspect = aspectRatio
                    )
                )
                sChatCollection.add(message).addOnSuccessListener {
                    updateLastSeen(viewModel.getMessageCount())
                }.addOnFailureListener(viewModel)
            }

            MessageType.ATTACHMENT -> {
                val message =
                    AttachmentMessage(
                        Date(),
                        text,
                        viewModel.getUserId(),
                        type.value,
                        AttachmentData(size = fileSize, identifier = attachmentName)
                    )
                sChatCollection.add(message).addOnSuccessListener {
                    updateLastSeen(viewModel.getMessageCount())
                }.addOnFailureListener(viewModel)
            }

            else -> {
            }
        }
    }

    /**
     * Position 0 is the newest message and sits at the bottom of the reversed layout. post defers
     * the jump until the queued layout work has run.
     */
    private fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.rvChat).post {

            (requireView().findViewById<RecyclerView>(R.id.rvChat).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                0,
                0
            )
        }
    }

    /**
     * EXTRA_MIME_TYPES narrows the generic type to PDF, DOC, DOCX, XLS and XLSX formats. The
     * result arrives in onActivityResult under fileRequestCode.
     */
    fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        val mimeTypes = arrayOf(
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        )
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(
            Intent.createChooser(
                intent,
                getString(R.string.select_file)
            ),
            fileRequestCode
        )
    }

    /**
     * Shows the date of the last visible position in "dd MMM yyyy" form. In the reversed list that
     * position is the oldest message on screen, at the top. The label stays visible only while
     * isNotAtBottom holds.
     */
    private fun updateTopDate(chatAdapter: ChatPagedAdapter) {
        // Guards against a missing list and against position -1, which findLastVisibleItemPosition
        // returns when nothing is laid out.
        if (
            (chatAdapter.currentList != null)
            && (requireView().findViewById<RecyclerView>(R.id.rvChat).layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >= 0
        ) {
            // Paged-list placeholders are null, so let skips them and the previous label text
            // stays.
            chatAdapter.currentList!![((requireView().findViewById<RecyclerView>(R.id.rvChat).layoutManager) as LinearLayoutManager).findLastVisibleItemPosition()]?.let { lastVisibleChat ->
                val result = formatDate(lastVisibleChat.date, "dd MMM yyyy")
                requireView().findViewById<AppCompatTextView>(R.id.tv_top_time).text = result
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_top_time).isVisible = isNotAtBottom()
    }

    /**
     * The sheet starts hidden. Each option checks the storage permission before opening its
     * picker; if the permission has to be requested, the picker opens later from
     * onRequestPermissionsResult instead. Either way the sheet hides right after the tap.
     */
    private fun setupBottomSheet() {

        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet_attachment))

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        requireView().findViewById<ConstraintLayout>(R.id.lyGallery).setOnClickListener {
            checkOrRequestPermission(this, getStoragePermission(), getImagePermissionCode()) {
                openImagePicker()
            }
            setBottomSheetVisible(false)
        }

        requireView().findViewById<ConstraintLayout>(R.id.lyFile).setOnClickListener {
            checkOrRequestPermission(this, getStoragePermission(), getFilePermissionCode()) {
                openFilePicker()
            }
            setBottomSheetVisible(false)
        }

        requireView().findViewById<ConstraintLayout>(R.id.lyCancel).setOnClickListener {
            setBottomSheetVisible(false)
        }
    }

    private fun setupChatView() {
        // Input is enabled only when the current user's enable_chat is true. A missing user or
        // flag counts as disabled and shows the tv_chat_disable notice.
        val isChatEnable = UserRepository.getCurrentUser()?.user?.enable_chat == true
        if (isChatEnable) {
            requireView().findViewById<TextView>(R.id.tv_chat_disable).isVisible = false
            requireView().findViewById<AppCompatEditText>(R.id.etMessage).isEnabled = true
            requireView().findViewById<AppCompatImageButton>(R.id.ivAttachment).isEnabled = true
            requireView().findViewById<AppCompatImageButton>(R.id.ivSend).isEnabled = true
        } else {
            requireView().findViewById<TextView>(R.id.tv_chat_disable).isVisible = true
            requireView().findViewById<AppCompatEditText>(R.id.etMessage).isEnabled = false
            requireView().findViewById<AppCompatImageButton>(R.id.ivAttachment).isEnabled = false
            requireView().findViewById<AppCompatImageButton>(R.id.ivSend).isEnabled = false

        }

        requireView().findViewById<ConstraintLayout>(R.id.bottomView).isVisible = true

        // reverseLayout true puts position 0, the newest message from the descending query, at the
        // bottom and makes the list grow upward.
        requireView().findViewById<RecyclerView>(R.id.rvChat).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, true)
        chatPagedAdapter = ChatPagedAdapter(
            chatDiffCallback,
            viewModel.getUserId(),
            this@AbstractChatPagedFragment,
        )

        requireView().findViewById<RecyclerView>(R.id.rvChat).adapter = chatPagedAdapter
        requireView().findViewById<RecyclerView>(R.id.rvChat).isNestedScrollingEnabled = false

        // Overscroll refreshes the newest row. Returning to idle passes false, while pulling past
        // the end passes the current pendingScroll value.
        OverScrollDecoratorHelper.setUpOverScroll(requireView().findViewById<RecyclerView>(R.id.rvChat), 0)
            .setOverScrollStateListener { _, _, newState ->
                // 0: back to idle, 2: pulled past the end side
                when (newState) {
                    0 -> refreshFirstItem(false)
                    2 -> refreshFirstItem(pendingScroll)
                }
            }

        // Each new list flags a scroll whenever the newest message is the first visible one. The
        // layout listener then keeps the newest message in view after the list grows.
        viewModel.chatList.observe(viewLifecycleOwner) { items ->
            chatPagedAdapter.submitList(items)
            if (items.isNotEmpty()) {
                updateTopDate(chatPagedAdapter)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_top_time).isVisible = false
            }

            if ((requireView().findViewById<RecyclerView>(R.id.rvChat).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0) {
                viewModel.setScrollRequired(true)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvChat)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    updateTopDate(chatPagedAdapter)
                    // The jump-down button appears once at least two of the newest messages have
                    // scrolled off. Tapping it smooth-scrolls to position 0.
                    if ((requireView().findViewById<RecyclerView>(R.id.rvChat).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() >= 2) {
                        requireView().findViewById<FloatingActionButton>(R.id.fabScrollDown)
                            .show()
                    } else {
                        requireView().findViewById<FloatingActionButton>(R.id.fabScrollDown)
                            .hide()
                    }
                }
            })
        // A shrinking bottom edge, such as when the keyboard opens, always scrolls to the newest
        // message. Any other layout change scrolls only when the chatList observer asked for it,
        // and the flag is cleared so the scroll happens once.
        layoutChangeListener =
            View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (bottom < oldBottom) {
                    scrollToTop()
                } else {
                    if (viewModel.isScrollRequired()) {
                        scrollToTop()
                        viewModel.setScrollRequired(false)
                    }
                }
            }
        requireView().findViewById<RecyclerView>(R.id.rvChat)
            .addOnLayoutChangeListener(layoutChangeListener)

        // Only the newest 20 messages by timestamp are listened to. MetadataChanges.INCLUDE also
        // delivers snapshots whose only change is metadata, such as a local write being confirmed
        // by the server. Any earlier registration is removed first, so calling setupChatView again
        // does not leave two listeners feeding the view model.
        sChatQuery =
            sChatCollection.orderBy("timestamp", Query.Direction.DESCENDING).limit(20)
        if (::queryListener.isInitialized) queryListener.remove()
        queryListener = sChatQuery.addSnapshotListener(MetadataChanges.INCLUDE, viewModel)

        setupListeners()
    }

    /**
     * Rebinds row 0 with the boolean as payload, but only when the newest message is completely
     * visible. It uses view? so it does nothing when there is no view.
     */
    private fun refreshFirstItem(scrolled: Boolean) {
        val rvChat = view?.findViewById<RecyclerView>(R.id.rvChat)
        if (rvChat != null) {
            if ((rvChat.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                (rvChat.adapter as ChatPagedAdapter).notifyItemChanged(
                    0,
                    scrolled
                )
            }
        }
    }

    /**
     * The dimmed background and the sheet are toggled together. bottomSheetBehavior must already
     * be set by setupBottomSheet.
     */
    private fun setBottomSheetVisible(isVisible: Boolean) {
        requireView().findViewById<View>(R.id.viewBackground).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        bottomSheetBehavior.state =
            if (isVisible) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Looks up message documents whose nested attachment.identifier equals fileName and hands the
     * result to AttachmentCompletedListener.
     */
    private fun checkAttachmentDocument(fileName: String) {
        sChatCollection.whereEqualTo("attachment.identifier", fileName)
            .get()
            .addOnSuccessListener(AttachmentCompletedListener)
    }

    /**
     * URIs that ChatFiles.isImageUri does not accept are rejected with a toast. A null intent or
     * URI is ignored.
     */
    private fun handleImageResult(data: Intent?) {
        data?.data?.let { uri ->
            if (ChatFiles.isImageUri(uri)) {
                compressAndSendImage(uri)
            } else {
                context?.let {
                    toast(it, getString(R.string.only_image_files_allowed))
                }
            }
        }
    }

    abstract fun showPreview(path: String? = null)

    /**
     * Runs on the IO dispatcher. The local file is named with a fresh UUID plus an extension
     * derived from the picked image's MIME type. The compressed output is encoded for the preview,
     * and the preview is staged in the view model. Nothing is sent until the send-preview event.
     */
    private fun compressAndSendImage(uri: Uri) {
        launch(Dispatchers.IO) {
            val messageId = UUID.randomUUID().toString()
            val mimeType = FileUtils.getMimeType(uri)
            val extension = FileUtils.getExtensionFromMimeType(mimeType)
            val result = ChatFiles.getChatPictureFilePath("$messageId$extension")
            ImageEncoder.compressImage(
                File(
                    FileUtils.getFilePath(
                        uri

                    )
                ), FileUtils.getCompressFormat(mimeType), 1920f, 80, result
            ).let { compressedFileData ->
                viewModel.setImagePreview(
                    ImagePreview(
                        ImageEncoder.encode(compressedFileData.file.path),
                        MessageType.IMAGE,
                        compressedFileData.file.name,
                        compressedFileData.aspectRatio
                    )
                )
                showPreview()
            }
        }

    }

    /**
     * On grant the image picker opens; on denial the attachment button is re-enabled and a toast
     * is shown.
     */
    private fun onImagePermissionResult() {
        if (isPermissionGranted(this, getStoragePermission())) {
            openImagePicker()
        } else {
            requireView().findViewById<AppCompatImageButton>(R.id.ivAttachment).isEnabled = true
            context?.let {
                toast(it, getString(R.string.failed_permission))
            }
        }
    }

    /**
     * Runs on IO with three outcomes. A known file name whose extension is not a document type is
     * rejected; a missing name skips this check. Otherwise the file is accepted when its info is
     * missing, its size is unknown (-1), or size / 1,024,000 is at most maxFileSizeMb. With the
     * 5.0 default, 3,072,000 bytes gives 3.0 and is accepted, while 6,144,000 bytes gives 6.0 and
     * gets the size toast.
     */
    private fun determineTypeAndSendAttachment(data: Uri) {
        launch(Dispatchers.IO) {
            val id = UUID.randomUUID().toString()
            val mimeType = FileUtils.getMimeType(data)
            val fileInfo =
                FileUtils.getFileInfo(requireContext(), data)
            if (fileInfo?.first != null && !isDocumentFile(fileInfo.first)) {
                withContext(Dispatchers.Main) {
                    showToast(getString(R.string.message_error_invalid_attachment))
                }
            } else if (fileInfo == null || fileInfo.second == -1L
                || (fileInfo.second / (1024.0 * 1000) > maxFileSizeMb).not()
            ) {
                // The extension comes from the reported name when there is one, otherwise from the
                // MIME type. It is normalised to start with a dot, so "pdf" becomes ".pdf".
                var extension = fileInfo?.first?.let { FileUtils.getExtension(Uri.parse(it)) }
                    ?: FileUtils.getExtensionFromMimeType(mimeType)
                if (!extension.startsWith(".")) {
                    extension = ".$extension"
                }
                // The local copy is stored under the UUID identifier and the sanitised display
                // name. The retry handler and isAttachmentDownloaded rebuild this same pair to
                // find it.
                val fileName = ChatFiles.getChatFilePath(
                    "$id$extension",
                    attachmentFileName(fileInfo?.first ?: "$id$extension")
                )
                val file = File(fileName)
                // The content stream is copied into the local file. If the resolver returns no
                // stream, the file is created but left empty.
                FileOutputStream(file).use { output ->
                    requireContext().contentResolver.openInputStream(data)?.use { it.copyTo(output) }
                }
                // The display name falls back to the generated identifier, and the size falls back
                // to -1 when unknown.
                viewModel.setAttachmentPreview(
                    AttachmentPreview(
                        fileName = fileInfo?.first ?: "$id$extension",
                        fileIdentifier = "$id$extension",
                        fileSize = fileInfo?.second ?: -1L
                    )
                )
                showPreview(extension)
            } else {
                withContext(Dispatchers.Main) {
                    showToast(getString(R.string.error_file_get_maximum_upload_size,
                        maxFileSizeMb.toString()))
                }
            }
        }
    }

    private fun handleFileResult(data: Intent?) {

        data?.data?.let { uri ->
            determineTypeAndSendAttachment(uri)
        }
    }

    private fun onFilePermissionResult() {
        if (isPermissionGranted(this, getStoragePermission())) {
            openFilePicker()
        } else {
            context?.let {
                toast(it, getString(R.string.failed_permission))
            }
        }
    }

    /**
     * Keeps only the last path segment, so "docs/report.pdf" becomes "report.pdf". An empty name,
     * "." or ".." becomes "attachment".
     */
    private fun attachmentFileName(name: String): String {
        val baseName = File(name).name
        return if (baseName.isEmpty() || baseName == "." || baseName == "..") "attachment" else baseName
    }

    /**
     * Dots are removed and case is lowered before comparing. For example, "Report.PDF" is compared
     * as "pdf" against the extensions of the five FileType entries.
     */
    private fun isDocumentFile(fileName: String): Boolean {
        val extension = FileUtils.getExtension(Uri.parse(fileName)).replace(".", "").toLowerCase()
        return extension == FileType.PDF.extension
                || extension == FileType.XLS.extension
                || extension == FileType.XLSX.extension
                || extension == FileType.DOCX.extension
                || extension == FileType.DOC.extension
    }


    /**
     * Finds the row by equality in the adapter's current list and rebinds it.
     */
    private fun notifyChatChanged(chat: UserChat) {

        chatPagedAdapter.currentList?.indexOf(chat)?.let {
            chatPagedAdapter.notifyItemChanged(it)
        }
    }

    /**
     * Returns true unless the last adapter position is completely visible; in the reversed list
     * that position is the oldest loaded message, at the top. It returns false when there is no
     * layout manager or adapter.
     */
    private fun isNotAtBottom(): Boolean {
        val layoutManager =
            requireView().findViewById<RecyclerView>(R.id.rvChat).layoutManager as LinearLayoutManager?
        val adapter = requireView().findViewById<RecyclerView>(R.id.rvChat).adapter

        return !(layoutManager == null || adapter == null
                || layoutManager.findLastCompletelyVisibleItemPosition() >= adapter.itemCount - 1)
    }

    fun openImagePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        val mimeTypes = arrayOf(
            "image/jpeg",
            "image/png",
        )
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)

        startActivityForResult(
            Intent.createChooser(
                intent,
                getString(R.string.select_file)
            ),
            imageRequestCode
        )
    }

    fun getFilePermissionCode(): Int {
        return filePermissionCode
    }

    fun getImagePermissionCode(): Int {
        return imagePermissionCode
    }

    @JvmName("storagePermission")
    fun getStoragePermission(): String {
        return storagePermission
    }

    /**
     * Marks the row DOWNLOADING, then downloads the Storage object for the media identifier into
     * the same local path that isAttachmentDownloaded checks. Progress is a percentage of the
     * message's recorded size, falling back to the task's total: 512 of 2048 bytes gives 25.
     * Success sets DOWNLOADING_COMPLETED, and failure returns the row to DOWNLOADING_NOT_STARTED.
     */
    fun startAttachmentDownload(userChat: UserChat) {
        launch {
            withContext(Dispatchers.IO) {
                viewModel.updateDownloadingStatus(userChat,
                    DownloadingStatus.DOWNLOADING)
            }
        }
        userChat.media?.identifier?.let { identifier ->
            notifyChatChanged(userChat)
            val task = ChatFiles
                .getChatAttachmentStorageRef(identifier)
                .getFile(File(
                    ChatFiles
                        .getChatFilePath(
                            attachmentFileName(identifier),
                            attachmentFileName(userChat.body ?: identifier)
                        )
                ))
            task.addOnProgressListener { writeTask ->
                launch(Dispatchers.IO) {
                    viewModel.updateDownloadProgress(
                        userChat,
                        (writeTask.bytesTransferred.toDouble()
                                / (userChat.media?.size ?: writeTask.totalByteCount) * 100).toInt()
                    )
                }

            }
            task.addOnSuccessListener {
                launch(Dispatchers.IO) {
                    viewModel.updateDownloadingStatus(userChat,
                        DownloadingStatus.DOWNLOADING_COMPLETED)
                }
            }
            task.addOnFailureListener {
                launch(Dispatchers.IO) {
                    viewModel.updateDownloadingStatus(userChat,
                        DownloadingStatus.DOWNLOADING_NOT_STARTED)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileUploaded(fileUploadData: FileUploadData) {
    }

    /**
     * Builds the local path the same way startAttachmentDownload and the retry handler do, using
     * "attachment" in place of a missing identifier or body. It reports whether that file exists.
     */
    fun isAttachmentDownloaded(userChat: UserChat): Boolean {
        val attachmentFile = ChatFiles
            .getChatFilePath(attachmentFileName(userChat.media?.identifier ?: "attachment"),
                attachmentFileName(userChat.body ?: userChat.media?.identifier ?: "attachment"))
        return File(attachmentFile).exists()
    }

    /**
     * Only rebinds the clicked row.
     */
    override fun onMessageClicked(userChat: UserChat, position: Int) {
        if (requireView().findViewById<RecyclerView>(R.id.rvChat).adapter is ChatPagedAdapter) {
            (requireView().findViewById<RecyclerView>(R.id.rvChat).adapter as ChatPagedAdapter).notifyItemChanged(
                position
            )
        }
    }

    /**
     * A null view is ignored. Back delegates to the activity, and the attachment button opens the
     * sheet.
     */
    override fun onClick(v: View?) {
        when {
            v != null -> when (v.id) {
                R.id.ivBack -> activity?.onBackPressed()
                R.id.ivAttachment -> {
                    setBottomSheetVisible(true)
                }
            }
        }
    }

    /**
     * Called from setupChatView each time the view is set up.
     */
    private fun setupListeners() {
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Send stays enabled and tinted only while the trimmed text is non-empty, so
            // whitespace-only input cannot be sent.
            override fun afterTextChanged(s: Editable?) {
                val enable = s?.trim().isNullOrEmpty().not()
                requireView().findViewById<AppCompatImageButton>(R.id.ivSend).isEnabled = enable
                requireView().findViewById<AppCompatImageButton>(R.id.ivSend).setColorFilter(
                    getColorCompat(
                        requireContext(),
                        if (enable) R.color.send_enabled else R.color.send_disabled
                    )
                )
            }
        }
        requireView().findViewById<AppCompatEditText>(R.id.etMessage)
            .addTextChangedListener(textWatcher)

        // Sends the trimmed text, then clears the field; clearing also disables the send button
        // through the watcher.
        requireView().findViewById<AppCompatImageButton>(R.id.ivSend).setOnClickListener {
            val message = requireView().findViewById<AppCompatEditText>(R.id.etMessage).text?.trim()
                ?.toString()
            if (!message.isNullOrEmpty()) {
                sendUserMessage(
                    message,
                    MessageType.TEXT
                )
                requireView().findViewById<AppCompatEditText>(R.id.etMessage).setText("")
            }
        }
        requireView().findViewById<AppCompatImageButton>(R.id.ivAttachment).setOnClickListener(this)
        requireView().findViewById<AppCompatImageButton>(R.id.ivAttachment).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.fabScrollDown)
            .setOnClickListener {
                requireView().findViewById<RecyclerView>(R.id.rvChat).smoothScrollToPosition(0)
            }

        // The second element of the event is used as the attachment identifier to look up.
        viewModel.getAttachmentEvent().observe(viewLifecycleOwner, EventObserver {
            checkAttachmentDocument(it.second)
        })
        // Sends whichever previews are staged, image first, and clears each one after sending so a
        // repeated event does not send it twice.
        viewModel.getSendPreviewEvent().observe(viewLifecycleOwner, EventObserver {
            viewModel.getImagePreview()?.let {
                sendUserMessage(it.thumbnail,
                    it.messageType,
                    it.compressedFileName,
                    it.aspectRatio)
                viewModel.setImagePreview(null)
            }
            viewModel.getAttachmentPreview()?.let {
                sendUserMessage(it.fileName,
                    it.messageType,
                    it.fileIdentifier,
                    fileSize = it.fileSize)
                viewModel.setAttachmentPreview(null)
            }
        })

        // Re-uploads a message's local file. The type is matched case-insensitively, and media
        // must be non-null in either branch. The message date in milliseconds is passed as the
        // message id.
        viewModel.getRetryUploadEvent().observe(viewLifecycleOwner, EventObserver {
            if (it.type.equals(MessageType.IMAGE.value, true)) {
                val imagePath = ChatFiles.getChatPictureFilePath(it.media!!.identifier)
                uploadFile(
                    ChatFiles.getChatStorageRef(it.media!!.identifier),
                    File(imagePath).toUri(),
                    it.date.time.toString(),
                    MediaType.IMAGE
                )
            } else if (it.type.equals(MessageType.ATTACHMENT.value, true)) {
                // Rebuilt with the same two names used when the attachment was copied or
                // downloaded.
                val attachmentPath = ChatFiles.getChatFilePath(
                    attachmentFileName(it.media!!.identifier),
                    attachmentFileName(it.body ?: it.media!!.identifier),
                )
                uploadFile(
                    ChatFiles.getChatAttachmentStorageRef(it.media!!.identifier),
                    File(attachmentPath).toUri(),
                    it.date.time.toString(),
                    MediaType.FILE
                )
            }
        })
    }

    /**
     * The attachment button is re-enabled for every result, including cancellation. Only RESULT_OK
     * results are passed on, routed by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        requireView().findViewById<AppCompatImageButton>(R.id.ivAttachment).isEnabled = true
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == imageRequestCode) {
                handleImageResult(data)
            } else if (requestCode == fileRequestCode) {
                handleFileResult(data)
            }
        }
    }

    /**
     * Routes by request code. The handlers re-check the permission instead of reading
     * grantResults.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == imagePermissionCode) {
            onImagePermissionResult()
        } else if (requestCode == filePermissionCode) {
            onFilePermissionResult()
        }
    }

    /**
     * Registering here and unregistering in onDestroy keeps the event bus subscription for the
     * fragment's whole lifetime, across view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppEventBus.registerSubscriber(this)
    }

    /**
     * Stops the Firestore listener, hides the keyboard and marks the chat closed. Removing the
     * listener needs setupChatView to have run.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppEventBus.unregisterSubscriber(this)
        queryListener.remove()
        KeyboardHelper.hideKeyboard(requireActivity())
        viewModel.setChatOpen(false)
    }

    /**
     * The chat is marked closed whenever the view goes away, and marked open again in
     * onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.setChatOpen(false)

    }

    /**
     * Stamps the last-opened time before building the chat view. bottomSheetBehavior, which the
     * attachment button's click uses, is assigned in setupBottomSheet after setupChatView has
     * wired that button.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        ChatRepository.setLastChatOpened(Date())
        setupChatView()
        setupBottomSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setChatOpen(true)
    }

    /**
     * Handles a profile document snapshot, and is skipped while the list is empty because row 0 is
     * read below. total_messages and the receiver's read_count default to 0. A higher remote count
     * is adopted and marked as seen: local 7 and remote 9 sets 9 and writes read_count 9. A lower
     * remote count is not adopted. pendingScroll becomes true only when the receiver has read
     * every counted message and the newest row is the user's own.
     */
    fun onSnapshotLoaded(documentSnapshot: DocumentSnapshot) {
        if (!(requireView().findViewById<RecyclerView>(R.id.rvChat).adapter as PagedListAdapter<*, *>).currentList.isNullOrEmpty()) {
            val count = documentSnapshot["total_messages"] as? Long ?: 0L
            val lastMessageAuthorId =
                documentSnapshot["last_message_authorId"] as? String
            val lastRead =
                (documentSnapshot["${viewModel.getReceiverId()}.read_count"] as? Long
                    ?: 0L)
            viewModel.setReadCount(lastRead)
            if (viewModel.getMessageCount() != count) {
                if (viewModel.getMessageCount() < count) {
                    viewModel.setMessageCount(count)
                    updateLastSeen(viewModel.getMessageCount())
                }

                val isRead = viewModel.getReadCount() == viewModel.getMessageCount()
                val isOwnMessage =
                    ((requireView().findViewById<RecyclerView>(R.id.rvChat).adapter as PagedListAdapter<*, *>).currentList?.get(0) as UserChat).authorId == viewModel.getUserId()
                setPendingScroll(isRead && isOwnMessage)

            } else {
                // With equal counts, a changed last_seen for this user is only stored. When it
                // equals the stored time, pendingScroll is recomputed from the receiver's read
                // count. A missing timestamp falls back to the current time.
                val date = (documentSnapshot["${viewModel.getUserId()}.last_seen"] as? Timestamp)
                    ?.toDate() ?: Date()
                if (viewModel.getLastSeenTime() == date.time) {
                    val isRead = lastRead == viewModel.getMessageCount()
                    val isOwnMessage =
                        ((requireView().findViewById<RecyclerView>(R.id.rvChat).adapter as PagedListAdapter<*, *>).currentList?.get(0) as UserChat).authorId == viewModel.getUserId()
                    setPendingScroll(isRead && isOwnMessage)
                } else {
                    viewModel.setLastSeenTime(date.time)
                }
            }
        }
    }
}
