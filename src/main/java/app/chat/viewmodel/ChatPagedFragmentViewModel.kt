/*
 * Turns Firestore chat query snapshots into local UserChat rows and holds the chat screen's state.
 * The class is the EventListener for a QuerySnapshot. onEvent maps every document change to a
 * UserChat, marks the user's own messages, and reports the user's own image or attachment messages
 * whose upload is unfinished through userChatState. It then writes the whole batch through
 * ChatRepository.chatDao on viewModelScope, while chatList pages local rows to the UI 50 at a
 * time. The rest is plain state that the fragment sets and reads through accessors, plus LiveData
 * events; trainerId and roomName must be assigned before they are read.
 */
package app.chat.viewmodel

import android.app.Application
import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.core.viewmodel.BaseViewModel
import app.chat.files.ChatBoundaryCallback
import app.core.prefs.AppPreferences
import app.data.SingleEvent
import app.sync.model.ChatSnapshot
import app.repository.ChatRepository
import com.seltafen.base.db.dao.UserChatDao
import com.seltafen.base.db.entities.ChatMedia
import com.seltafen.base.db.entities.UserChat
import com.seltafen.chat.model.local.AttachmentPreview
import com.seltafen.chat.model.local.DownloadingStatus
import com.seltafen.chat.model.local.ImagePreview
import com.seltafen.chat.model.local.MessageType
import com.seltafen.fitbud.data.Chat
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.launch
import util.log.Logger
import java.util.Date

class ChatPagedFragmentViewModel(
    application: Application,
    private val userChatDao: UserChatDao,
    private val appPreference: AppPreferences,
    private val sharedPreferences: SharedPreferences
) : BaseViewModel(application), OnFailureListener, EventListener<QuerySnapshot> {

    /**
     * Reading either lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var trainerId: String
    lateinit var roomName: String
    var hasOwnMessage = false
    /**
     * These three start at -1 and are only read and written by callers; this class never changes
     * them.
     */
    var scrollPosition: Long = -1
    var mediaPosition: Long = -1
    var downloadId: Long = -1
    private var imagePreview: ImagePreview? = null
    private var attachmentPreview: AttachmentPreview? = null
    /**
     * Read once, when the view model is built; the non-null assertion throws if no Firebase user
     * is signed in at that moment.
     */
    val currentUserId = FirebaseAuth.getInstance().currentUser!!.uid

    /**
     * Pages rows from the repository's data source factory 50 at a time; the Paging library calls
     * the boundary callback when the loaded data is empty or runs out at either end.
     */
    val chatList: LiveData<PagedList<UserChat>> =
        LivePagedListBuilder(ChatRepository.getChatsFactory(), 50)
            .setBoundaryCallback(ChatBoundaryCallback())
            .build()

    /**
     * Ui loading state
     * calls when make is requested and loading is in progress
     */
    private val loadingStateMutable: MutableLiveData<SingleEvent<Boolean>> by lazy {
        MutableLiveData<SingleEvent<Boolean>>()
    }
    /**
     * The lazy delegate returns the same object as loadingStateMutable, typed read-only so only
     * this class can set values.
     */
    val loadingState: LiveData<SingleEvent<Boolean>> by lazy { loadingStateMutable }

    /**
     * Error state as a flag and a message
     */
    private val errorData: MutableLiveData<SingleEvent<Pair<Boolean, String>>> by lazy {
        MutableLiveData<SingleEvent<Pair<Boolean, String>>>()
    }

    val errorState: LiveData<SingleEvent<Pair<Boolean, String>>> by lazy { errorData }

    /**
     * Image and attachment chats whose media is not completed yet
     */
    private val userChatData: MutableLiveData<SingleEvent<UserChat>> by lazy {
        MutableLiveData<SingleEvent<UserChat>>()
    }
    val userChatState: LiveData<SingleEvent<UserChat>> by lazy { userChatData }

    /**
     * Acts only on ADDED changes to messages written by the current user, and compares types
     * without regard to case. Media counts as unfinished when completed is false or null. An
     * attachment also gets UPLOADING written into downloadingStatus before it is emitted. Because
     * onEvent runs this before inserting, that status is stored in the row too.
     */
    private fun handleChat(userChat: UserChat, snapshot: DocumentChange) {
        if (userChat.authorId != currentUserId) return
        if (userChat.type.equals(MessageType.IMAGE.value, true) && snapshot.type == DocumentChange.Type.ADDED) {
            if (userChat.media?.completed != true) {
                // Setting value directly requires the main thread; onEvent calls this inside
                // viewModelScope, which runs on the main dispatcher.
                userChatData.value = SingleEvent(userChat)
            }
        }
        if (userChat.type.equals(MessageType.ATTACHMENT.value, true) && snapshot.type == DocumentChange.Type.ADDED) {
            if (userChat.media?.completed != true) {
                userChat.downloadingStatus = DownloadingStatus.UPLOADING.value
                userChatData.value = SingleEvent(userChat)
            }
        }
    }

    /**
     * Only sets the flag to true and never clears it, so one own ADDED message keeps hasOwnMessage
     * true for the life of the view model.
     */
    private fun markOwnChat(userChat: UserChat, snapshot: DocumentChange?) {
        if (snapshot?.type == DocumentChange.Type.ADDED) {
            if (userChat.authorId == currentUserId) {
                hasOwnMessage = true
            }
        }
    }

    fun setChatOpen(isVisible: Boolean) {
        // apply writes the flag asynchronously, so the call returns before the file is saved.
        sharedPreferences.edit().putBoolean("fragment_chat", isVisible).apply()
    }

    /**
     * On a listener error, the message is logged and nothing is written to the database.
     */
    override fun onEvent(querySnapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
        e?.let {
            Logger.log(it.message)
            return
        }

        // INCLUDE also reports changes where only metadata differs. For example, a local send
        // first arrives with pending writes and then again once the server confirms it, and each
        // arrival becomes a row.
        val changes = querySnapshot?.getDocumentChanges(MetadataChanges.INCLUDE)
        // All changes from one snapshot are collected and inserted in a single insertAll call; the
        // work is cancelled if the view model is cleared.
        viewModelScope.launch {
            val chats = mutableListOf<UserChat>()
            changes?.forEach { snapshot: DocumentChange ->
                val docSnapshot = snapshot.document.toObject(
                    Chat::class.java
                )
                val chatSnapshot = ChatSnapshot(
                    snapshot.document.id,
                    snapshot.document.reference.path,
                    docSnapshot as Chat
                )
                val chat = chatSnapshot.chat
                // The Firestore document id is what becomes the row's first constructor argument.
                val timestamp = chatSnapshot.id
                val type = chat.type ?: ""
                val authorId = chat.authorId ?: ""
                val text = chat.body
                // Prefers the stored timestamp. A server timestamp not yet written is read with
                // ESTIMATE, which yields a local estimate instead of null. If both are missing,
                // the current time is used.
                val time =
                    chat.timestamp?.toDate() ?: (
                            snapshot.document.get(
                                "timestamp",
                                DocumentSnapshot.ServerTimestampBehavior.ESTIMATE
                            ) as? Timestamp
                            )?.toDate() ?: Date()
                val imageAspect = chat.media?.aspect?.toString() ?: "0.5f"
                // Media fields win over attachment fields. For a message with neither, the
                // identifier becomes an empty string and completed becomes true, so a plain text
                // message never looks like an unfinished upload.
                val identifier = chat.media?.identifier ?: chat.attachment?.identifier ?: ""
                val completed = chat.media?.completed ?: chat.attachment?.completed ?: true
                val imageData = chat.media?.imageData ?: ""
                // -1 marks a message with no attachment size.
                val fileSize = chat.attachment?.size ?: -1L
                val media = ChatMedia(imageAspect, completed, identifier, imageData, fileSize)
                // True once the document has no pending local writes, meaning the server has it.
                val remote = snapshot.document.metadata.hasPendingWrites().not()
                val userChat =
                    UserChat(timestamp, authorId, text, time, type, remote, media = media)
                markOwnChat(userChat, snapshot)
                handleChat(userChat, snapshot)
                chats.add(userChat)
            }
            ChatRepository.chatDao.insertAll(chats)
        }
    }

    fun showLoading() {
        loadingStateMutable.value = SingleEvent(true)
    }

    /**
     * Mutates the given object and then persists it; being suspend, it must be called from a
     * coroutine.
     */
    suspend fun updateDownloadingStatus(chat: UserChat, status: DownloadingStatus) {
        chat.downloadingStatus = status.value
        userChatDao.update(chat)
    }

    suspend fun updateDownloadProgress(chat: UserChat, percent: Int) {
        chat.downloadingPercent = percent
        userChatDao.update(chat)
    }

    fun saveTimestamp(it: Long) {
        appPreference.setHomeCheckInData(it)
    }

    override fun onFailure(e: Exception) {

    }

    // The chat lives in user_profiles/{profileId}; receiverId is the trainer's key in that document
    private var profileId = ""
    private var receiverId = ""
    /**
     * Counters and the last-seen time start at 0 until the fragment supplies values.
     */
    private var messageCount = 0L
    private var readCount = 0L
    private var seenCount = 0L
    private var lastSeenTime = 0L
    private var scrollRequired = false
    private var uri: Uri? = null
    private var fileName: String? = null

    /**
     * Posted by sendPreview so the observer performs the actual send.
     */
    private val sendPreviewData = MutableLiveData<SingleEvent<Boolean>>()
    private val attachmentData = MutableLiveData<SingleEvent<Pair<String, String>>>()

    fun setUserKey(key: String) {
        profileId = key
    }

    fun setPrefix(prefix: String) {
        receiverId = prefix
    }

    fun getProfileId() = profileId

    fun getReceiverId() = receiverId

    fun getUserId() = currentUserId

    fun getMessageCount() = messageCount

    fun setMessageCount(count: Long) {
        messageCount = count
    }

    fun getReadCount() = readCount

    fun setReadCount(count: Long) {
        readCount = count
    }

    fun setSeenCount(count: Long) {
        seenCount = count
    }

    fun getLastSeenTime() = lastSeenTime

    fun setLastSeenTime(time: Long) {
        lastSeenTime = time
    }

    fun isScrollRequired() = scrollRequired

    fun setScrollRequired(required: Boolean) {
        scrollRequired = required
    }

    fun getImagePreview() = imagePreview

    fun setImagePreview(preview: ImagePreview?) {
        imagePreview = preview
    }

    fun getAttachmentPreview() = attachmentPreview

    fun setAttachmentPreview(preview: AttachmentPreview?) {
        attachmentPreview = preview
    }

    fun setUri(uri: Uri?) {
        this.uri = uri
    }

    fun setFileName(name: String?) {
        fileName = name
    }

    // The previewed image or picked document is not sent
    fun cancelUpload() {
        imagePreview = null
        attachmentPreview = null
    }

    // Sends the previewed image or picked document
    fun sendPreview() {
        // postValue works from any thread; if it is posted twice before the main thread runs, only
        // the last value is delivered.
        sendPreviewData.postValue(SingleEvent(true))
    }

    fun getSendPreviewEvent(): LiveData<SingleEvent<Boolean>> = sendPreviewData

    fun getAttachmentEvent(): LiveData<SingleEvent<Pair<String, String>>> = attachmentData

    // Own image and document messages whose file is not uploaded yet
    fun getRetryUploadEvent() = userChatState
}
