/*
 * Keeps a chat's message list in step with a Firestore query. onEvent receives each snapshot and
 * routes added and modified documents to onMessageAdded and onMessageModified, which build or
 * update Cell objects in the shared messages list. The list holds the newest message at index 0
 * and the oldest at the end. Each add helper either inserts at the top, inserts at a slot found by
 * ChatFiles, or appends at the bottom, and adds TimeCell day separators where the day changes.
 * Changes reach observers as SingleEvent values on LiveData, and userId must be set before the
 * first snapshot arrives.
 */
package app.chat.viewmodel

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.MutableLiveData

import com.seltafen.base.db.dao.UploadFileDao
import com.seltafen.chat.model.local.ChatResult
import com.seltafen.chat.model.local.ListChangeType
import com.seltafen.chat.model.local.MediaData
import com.seltafen.chat.model.local.MessageStatus.MESSAGE_FAILED
import com.seltafen.chat.model.local.MessageStatus.MESSAGE_PENDING
import com.seltafen.chat.model.local.MessageStatus.MESSAGE_SENT
import com.seltafen.chat.model.local.MessageType
import com.seltafen.chat.model.local.UrlInfo
import com.seltafen.chat.model.local.cells.BaseMessage
import com.seltafen.chat.model.local.cells.ReceiverChatCell
import com.seltafen.chat.model.local.cells.ReceiverImageCell
import com.seltafen.chat.model.local.cells.ReceiverUrlCell
import com.seltafen.chat.model.local.cells.SenderChatCell
import com.seltafen.chat.model.local.cells.SenderImageCell
import com.seltafen.chat.model.local.cells.SenderUrlCell
import com.seltafen.chat.model.local.cells.TimeCell
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot

import app.core.prefs.AppPreferences
import app.adapter.item.Cell
import app.data.SingleEvent
import app.data.UploadState
import app.chat.files.ChatFiles
import app.chat.files.UrlValidator
import app.core.viewmodel.BaseViewModel

import timber.log.Timber

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Acts as both the snapshot listener and a task failure listener, so one instance can be
 * registered for both. The add and modify paths lock on this instance while they edit messages and
 * the timestamp bounds.
 */
class ChatFragmentViewModel(
    application: Application,
    private val uploadFileDao: UploadFileDao,
    appPreference: AppPreferences,
    sharedPreferences: SharedPreferences,
) : BaseViewModel(application), OnFailureListener, EventListener<QuerySnapshot> {


    /**
     * Compared with each document's authorId to choose sender cells for own messages and receiver
     * cells for everyone else. Reading it before it is assigned throws.
     */
    lateinit var userId: String
    /**
     * Mixed list of message cells and TimeCell separators, newest first. It is passed to every
     * ChatResult that the helpers post.
     */
    val messages by lazy { mutableListOf<Cell>() }
    /**
     * Holds the millis of the cell at index 0, and lastTimestamp holds those of the cell at the
     * end. Both are refreshed by updateTimestamps after each added document. Either is null when
     * the list is empty or that end is not a timestamped BaseMessage.
     */
    private var firstTimestamp: Long? = null
    private var lastTimestamp: Long? = null
    /**
     * Counts the TimeCell separators added through addTimeCell, so insertTimeCellIfNeeded can
     * subtract them from the list size to get the number of real messages.
     */
    private var timeCellCount: Int = 0
    /**
     * Position used by every top insertion of messages and separators. It is private and only read
     * in this class, so top insertions land at index 0.
     */
    private var insertIndex = 0
    /**
     * Maps a message body that passed UrlValidator to the UrlInfo stored for it. Later messages
     * with the same body reuse that object instead of launching another coroutine.
     */
    private val urlInfoCache = mutableMapOf<String, UrlInfo>()


    /**
     * Runs once the server has acknowledged one of our messages. Text and URL cells get
     * MESSAGE_SENT and an ITEM_CHANGED event for their position. Image cells keep their status and
     * are posted on itemLiveData instead. Nothing happens when no loaded cell carries this
     * reference id.
     */
    private fun markMessageSent(referenceId: String) {
        val msgPosition = ChatFiles.indexOfChatCell(referenceId, this@ChatFragmentViewModel.messages)
        if (msgPosition != -1) {
            val chatCell = this@ChatFragmentViewModel.messages[msgPosition]
            if (chatCell is SenderChatCell) {
                chatCell.messageStatus = MESSAGE_SENT.ordinal
                chatResultLiveData.postValue(SingleEvent(ChatResult(this@ChatFragmentViewModel.messages, ListChangeType.ITEM_CHANGED, true, msgPosition)))
            } else if (chatCell is SenderUrlCell) {
                chatCell.messageStatus = MESSAGE_SENT.ordinal
                chatResultLiveData.postValue(SingleEvent(ChatResult(this@ChatFragmentViewModel.messages, ListChangeType.ITEM_CHANGED, true, msgPosition)))
            } else if (chatCell is SenderImageCell) {
                // The image cell itself is handed to observers; its status is changed elsewhere,
                // in updateImageMessage, once its media completes.
                itemLiveData.postValue(SingleEvent(chatCell))
            }
        }
    }

    /**
     * Copies media completion and identifier from a modified document into the matching cell,
     * whatever its type, then posts ITEM_CHANGED for that index. It does nothing until the
     * document's media reports completed.
     */
    private fun updateImageMessage(it1: QueryDocumentSnapshot) {
        val media = it1.get("media", MediaData::class.java)
        // The document must contain a media field; a missing one throws here.
        if (media!!.completed) {
            val referenceId = it1.id
            // Matches any of the six message cell types by referenceId, so TimeCell entries are
            // never found.
            val index = this@ChatFragmentViewModel.messages.indexOfFirst { it is BaseMessage && ((it is ReceiverImageCell && it.referenceId == referenceId) || (it is ReceiverChatCell && it.referenceId == referenceId) || (it is ReceiverUrlCell && it.referenceId == referenceId) || (it is SenderChatCell && it.referenceId == referenceId) || (it is SenderImageCell && it.referenceId == referenceId) || (it is SenderUrlCell && it.referenceId == referenceId)) }
            if (index != -1) {
                (messages[index] as? BaseMessage)?.let { rm ->
                    val mediaData = it1.get("media", MediaData::class.java)
                    rm.media.completed = mediaData!!.completed
                    rm.media.identifier = mediaData.identifier
                    // Only a sender image gets a status change from completion; receiver cells
                    // just take the new media fields.
                    if (rm is SenderImageCell && rm.media.completed) rm.messageStatus = MESSAGE_SENT.ordinal
                    // Unlike markMessageSent, this event passes false as its flag.
                    chatResultLiveData.postValue(SingleEvent(ChatResult(this@ChatFragmentViewModel.messages, ListChangeType.ITEM_CHANGED, false, index)))
                }
            }
        }
    }

    /**
     * Must run after every added document, because the next document's placement is compared
     * against these bounds. Example: after a newer message is inserted at index 0, firstTimestamp
     * moves to that message's time.
     */
    private fun updateTimestamps() {
        firstTimestamp = (this@ChatFragmentViewModel.messages.firstOrNull() as? BaseMessage)?.timestamp?.toDate()?.time
        lastTimestamp = (this@ChatFragmentViewModel.messages.lastOrNull() as? BaseMessage)?.timestamp?.toDate()?.time
    }

    /**
     * Routes one added document, by author and by type, into the four sorted add helpers and
     * passes them the current bounds. Documents of any other type are dropped, but the bounds are
     * still refreshed.
     */
    private fun onMessageAdded(document: DocumentSnapshot) {
        // Prevents concurrent snapshot callbacks from interleaving edits of messages,
        // firstTimestamp and lastTimestamp.
        synchronized(this@ChatFragmentViewModel) {
            val authorId = document.get("authorId")
            // Compares against the raw field value. A missing authorId reads as null, so the
            // document is handled as another user's message.
            if (authorId == userId) {
                val type = document.get("type")
                if (type == MessageType.TEXT.value) addSenderTextSorted(firstTimestamp, lastTimestamp, document)
                else if (type == MessageType.IMAGE.value) addSenderImageMessage(firstTimestamp, lastTimestamp, document)
            } else {
                val type = document.get("type")
                if (type == MessageType.TEXT.value) addReceiverTextSorted(firstTimestamp, lastTimestamp, document)
                else if (type == MessageType.IMAGE.value) {
                    addReceiverImageMessage(firstTimestamp, lastTimestamp, document)
                }
            }
            // Runs inside the lock, so the next document in the same batch already sees the new
            // bounds.
            updateTimestamps()
        }
    }

    /**
     * Closes the oldest day group once the whole conversation is loaded. When the list holds
     * exactly totalMessageCount messages besides separators and does not already end with a
     * TimeCell, a separator with the oldest message's date is appended. Example: 12 cells with 2
     * separators and totalMessageCount 10 gives 12 - 2 == 10, so one TimeCell goes to the end.
     */
    private fun insertTimeCellIfNeeded() {
        Timber.tag("totalmessages").i("chatlistsize:${messages.size} totalmessages:$totalMessageCount timeCellCount:$timeCellCount")
        // The TimeCell check stops repeated snapshots from appending a second separator at the
        // end.
        if (messages.size > 0 && messages.size - timeCellCount == this.totalMessageCount.toInt() && messages.last() !is TimeCell) {
            val firstMsg = messages.last()
            if (firstMsg is BaseMessage) {
                val timestamp = firstMsg.timestamp
                val date: Date? = timestamp?.toDate()
                // A missing timestamp falls back to Date(0) rather than skipping the separator.
                addTimeCell(if (timestamp != null && date != null) date.time else 0, true)
            }
        }
    }

    /**
     * Builds a ReceiverImageCell with the media aspect and places it by time. Its branches match
     * those of the sorted text helpers.
     */
    private fun addReceiverImageMessage(firstTimestamp: Long?, lastTimestamp: Long?, document: DocumentSnapshot) {
        val baseMessage = document.toObject(BaseMessage::class.java)
        // ESTIMATE returns a local estimate for a server timestamp that has not been written back
        // yet, so fresh messages still have a date to sort by. The safe cast yields null when the
        // field is absent.
        baseMessage!!.timestamp = document.get("timestamp", DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) as? Timestamp
        val date = baseMessage.timestamp?.toDate()
        // Branch order matters. Take firstTimestamp 1000 and lastTimestamp 500. A date of 1200
        // goes to the top. A date of 700 or 1000 goes to ChatFiles.indexOfMessageAfter. A date of
        // 300 on another day than 500 appends a separator dated 500, then the message. A date of
        // 300 on the same day as 500, or any message while firstTimestamp is null, is simply
        // appended.
        when {
            // newer than the first loaded message
            firstTimestamp != null && date != null && firstTimestamp < date.time -> {
                if (ChatFiles.isSameDayAs(baseMessage, firstTimestamp)) {
                    // Same day as the newest message, so no separator is needed.
                    messages.add(insertIndex, ReceiverImageCell(baseMessage, document.id, baseMessage.media.aspect))
                } else {
                    // The separator is inserted at the top first, then the message is inserted at
                    // the same index. This leaves the separator directly after the new message in
                    // the list.
                    addTimeCell(date.time, false)
                    messages.add(insertIndex, ReceiverImageCell(baseMessage, document.id, baseMessage.media.aspect))
                }
            }
            // undated, or not older than the last loaded message
            firstTimestamp != null && (date == null || lastTimestamp == null || lastTimestamp <= date.time) -> {
                // Undated messages and those inside the loaded range never get a separator in this
                // branch; ChatFiles picks their slot.
                val indexToAdd = ChatFiles.indexOfMessageAfter(messages, date)
                messages.add(indexToAdd, ReceiverImageCell(baseMessage, document.id, baseMessage.media.aspect))
            }
            // older than the last loaded message and on another day
            firstTimestamp != null && !ChatFiles.isSameDayAs(baseMessage, lastTimestamp) -> {
                // Reaching this branch means the previous one failed, so lastTimestamp is not
                // null. The separator carries the old oldest message's date and ends its day group
                // before the older message is appended.
                addTimeCell(lastTimestamp!!, true)
                messages.add(ReceiverImageCell(baseMessage, document.id, baseMessage.media.aspect))
            }
            else -> messages.add(ReceiverImageCell(baseMessage, document.id, baseMessage.media.aspect))
        }
    }

    /**
     * Appends a receiver text message at the bottom. The body becomes a ReceiverUrlCell when it
     * passes UrlValidator and a ReceiverChatCell otherwise. addReceiverTextSorted calls it for
     * messages older than the loaded range.
     */
    private fun addReceiverTextMessage(document: DocumentSnapshot) {
        val baseMessage = document.toObject(BaseMessage::class.java)
        baseMessage!!.timestamp = document.get("timestamp", DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) as? Timestamp
        // The whole body must be a valid URL; text that merely contains a link becomes a plain
        // chat cell.
        if (UrlValidator.isValidUrl(baseMessage.body)) {
            // A cached body reuses the stored UrlInfo, so no coroutine is launched.
            if (urlInfoCache.containsKey(baseMessage.body)) messages.add(ReceiverUrlCell(baseMessage, document.id, urlInfoCache[baseMessage.body]!!))
            else {
                val referenceId = document.id
                // Launched without waiting. It stores a fresh UrlInfo in the cache, then finds the
                // cell with this reference id, assigns it that object and posts ITEM_CHANGED. If
                // the cell is not yet in the list when the search runs, index is -1 and nothing is
                // posted.
                launch {
                    val urlInfo = UrlInfo()
                    urlInfoCache[baseMessage.body] = urlInfo
                    // The leading type check limits matches to ReceiverUrlCell, whatever the rest
                    // of the condition allows.
                    val index = this@ChatFragmentViewModel.messages.indexOfFirst { it is ReceiverUrlCell && ((it is ReceiverImageCell && it.referenceId == referenceId) || (it is ReceiverChatCell && it.referenceId == referenceId) || (it is ReceiverUrlCell && it.referenceId == referenceId) || (it is SenderChatCell && it.referenceId == referenceId) || (it is SenderImageCell && it.referenceId == referenceId) || (it is SenderUrlCell && it.referenceId == referenceId)) }
                    if (index != -1) {
                        when (val chatCell = this@ChatFragmentViewModel.messages[index]) {
                            is SenderUrlCell -> {
                                chatCell.urlInfo = urlInfo
                            }
                            is ReceiverUrlCell -> {
                                chatCell.urlInfo = urlInfo
                            }
                        }
                        // The boolean is true only when the changed cell sits at index 0.
                        chatResultLiveData.postValue(SingleEvent(ChatResult(this@ChatFragmentViewModel.messages, ListChangeType.ITEM_CHANGED, index == 0, index)))
                    }
                }
                // The cell is added at once with its own new UrlInfo instance, so it appears
                // without waiting for the coroutine.
                val urlInfo = UrlInfo()
                messages.add(ReceiverUrlCell(baseMessage, document.id, urlInfo))
            }
        } else messages.add(ReceiverChatCell(baseMessage, document.id))
    }

    /**
     * Works like addReceiverTextMessage but inserts at insertIndex, the top of the list. It is
     * used for messages newer than the loaded range.
     */
    private fun insertReceiverTextMessage(document: DocumentSnapshot) {
        val baseMessage = document.toObject(BaseMessage::class.java)
        baseMessage!!.timestamp = document.get("timestamp", DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) as? Timestamp
        if (UrlValidator.isValidUrl(baseMessage.body)) {
            if (urlInfoCache.containsKey(baseMessage.body)) messages.add(insertIndex, ReceiverUrlCell(baseMessage, document.id, urlInfoCache[baseMessage.body]!!))
            else {
                val referenceId = document.id

                launch {
                    val urlInfo = UrlInfo()
                    urlInfoCache[baseMessage.body] = urlInfo
                    val index = this@ChatFragmentViewModel.messages.indexOfFirst { it is ReceiverUrlCell && ((it is ReceiverImageCell && it.referenceId == referenceId) || (it is ReceiverChatCell && it.referenceId == referenceId) || (it is ReceiverUrlCell && it.referenceId == referenceId) || (it is SenderChatCell && it.referenceId == referenceId) || (it is SenderImageCell && it.referenceId == referenceId) || (it is SenderUrlCell && it.referenceId == referenceId)) }
                    if (index != -1) {
                        when (val chatCell = this@ChatFragmentViewModel.messages[index]) {
                            is SenderUrlCell -> {
                                chatCell.urlInfo = urlInfo
                            }
                            is ReceiverUrlCell -> {
                                chatCell.urlInfo = urlInfo
                            }
                        }
                        chatResultLiveData.postValue(SingleEvent(ChatResult(this@ChatFragmentViewModel.messages, ListChangeType.ITEM_CHANGED, index == 0, index)))
                    }
                }
                // As in the append variant, the visible cell starts with its own UrlInfo, not the
                // one put in the cache.
                val urlInfo = UrlInfo()
                messages.add(insertIndex, ReceiverUrlCell(baseMessage, document.id, urlInfo))
            }
        } else messages.add(insertIndex, ReceiverChatCell(baseMessage, document.id))
    }

    /**
     * Places another user's added text message by comparing its date with firstTimestamp and
     * lastTimestamp, using the same branches as addReceiverImageMessage. The top and bottom cases
     * delegate to insertReceiverTextMessage and addReceiverTextMessage. The middle case builds the
     * cell inline at the ChatFiles slot.
     */
    private fun addReceiverTextSorted(firstTimestamp: Long?, lastTimestamp: Long?, document: DocumentSnapshot) {
        val baseMessage = document.toObject(BaseMessage::class.java)
        baseMessage!!.timestamp = document.get("timestamp", DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) as? Timestamp
        val date = baseMessage.timestamp?.toDate()
        when {
            // newer than the first loaded message
            firstTimestamp != null && date != null && firstTimestamp < date.time -> {
                if (ChatFiles.isSameDayAs(baseMessage, firstTimestamp)) insertReceiverTextMessage(document)
                else {
                    addTimeCell(date.time, false)
                    insertReceiverTextMessage(document)
                }
            }
            // undated, or not older than the last loaded message
            firstTimestamp != null && (date == null || lastTimestamp == null || lastTimestamp <= date.time) -> {
                // Repeats the URL cache check of the other helpers, but every cell built here goes
                // to the slot returned by ChatFiles.indexOfMessageAfter.
                if (UrlValidator.isValidUrl(baseMessage.body)) {
                    if (urlInfoCache.containsKey(baseMessage.body)) {
                        val indexToAdd = ChatFiles.indexOfMessageAfter(messages, date)
                        messages.add(indexToAdd, ReceiverUrlCell(baseMessage, document.id, urlInfoCache[baseMessage.body]!!))
                    } else {
                        val referenceId = document.id
                        launch {
                            val urlInfo = UrlInfo()
                            urlInfoCache[baseMessage.body] = urlInfo
                            val index = this@ChatFragmentViewModel.messages.indexOfFirst { it is ReceiverUrlCell && ((it is ReceiverImageCell && it.referenceId == referenceId) || (it is ReceiverChatCell && it.referenceId == referenceId) || (it is ReceiverUrlCell && it.referenceId == referenceId) || (it is SenderChatCell && it.referenceId == referenceId) || (it is SenderImageCell && it.referenceId == referenceId) || (it is SenderUrlCell && it.referenceId == referenceId)) }
                            if (index != -1) {
                                when (val chatCell = this@ChatFragmentViewModel.messages[index]) {
                                    is SenderUrlCell -> {
                                        chatCell.urlInfo = urlInfo
                                    }
                                    is ReceiverUrlCell -> {
                                        chatCell.urlInfo = urlInfo
                                    }
                                }
                                chatResultLiveData.postValue(SingleEvent(ChatResult(this@ChatFragmentViewModel.messages, ListChangeType.ITEM_CHANGED, index == 0, index)))
                            }
                        }
                        val indexToAdd = ChatFiles.indexOfMessageAfter(messages, date)
                        val urlInfo = UrlInfo()
                        messages.add(indexToAdd, ReceiverUrlCell(baseMessage, document.id, urlInfo))
                    }
                } else {
                    val indexToAdd = ChatFiles.indexOfMessageAfter(messages, date)
                    messages.add(indexToAdd, ReceiverChatCell(baseMessage, document.id))
                }
            }
            // older than the last loaded message and on another day
            firstTimestamp != null && !ChatFiles.isSameDayAs(baseMessage, lastTimestamp) -> {
                // Not null here, for the same reason as in addReceiverImageMessage.
                addTimeCell(lastTimestamp!!, true)
                addReceiverTextMessage(document)
            }
            else -> addReceiverTextMessage(document)
        }
    }

    /**
     * Places our own image message after deriving its status. It is MESSAGE_SENT when the media is
     * completed and MESSAGE_FAILED when the stored upload record for its storage reference is
     * FAILED. Otherwise it is MESSAGE_PENDING, including when no record exists.
     */
    private fun addSenderImageMessage(firstTimestamp: Long?, lastTimestamp: Long?, document: DocumentSnapshot) {
        val baseMessage = document.toObject(BaseMessage::class.java)
        baseMessage!!.timestamp = document.get("timestamp", DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) as? Timestamp
        val date = baseMessage.timestamp?.toDate()
        // Blocks the calling thread until the DAO lookup returns, so the status is known before
        // the cell is built. The cell is therefore added while onMessageAdded still holds its
        // lock.
        runBlocking {
            val messageSent = if (baseMessage.media.completed) MESSAGE_SENT.ordinal
            else {
                // The DAO is queried by the storage reference derived from the media identifier,
                // not by the document id.
                val state = uploadFileDao.getFileByReference(ChatFiles.getChatStorageRef(baseMessage.media.identifier))
                // A null record compares unequal to FAILED and falls through to pending.
                if (state?.uploadState == UploadState.FAILED) MESSAGE_FAILED.ordinal
                else MESSAGE_PENDING.ordinal
            }
            when {
                // newer than the first loaded message
                firstTimestamp != null && date != null && firstTimestamp < date.time -> {
                    if (ChatFiles.isSameDayAs(baseMessage, firstTimestamp)) {
                        messages.add(insertIndex, SenderImageCell(baseMessage, messageSent, document.id, baseMessage.media.aspect))
                    } else {
                        addTimeCell(date.time, false)
                        messages.add(insertIndex, SenderImageCell(baseMessage, messageSent, document.id, baseMessage.media.aspect))
                    }
                }
                // undated, or not older than the last loaded message
                firstTimestamp != null && (date == null || lastTimestamp == null || lastTimestamp <= date.time) -> {
                    val indexToAdd = ChatFiles.indexOfMessageAfter(messages, date)
                    messages.add(indexToAdd, SenderImageCell(baseMessage, messageSent, document.id, baseMessage.media.aspect))
                }
                // older than the last loaded message and on another day
                firstTimestamp != null && !ChatFiles.isSameDayAs(baseMessage, lastTimestamp) -> {
                    addTimeCell(lastTimestamp!!, true)
                    messages.add(SenderImageCell(baseMessage, messageSent, document.id, baseMessage.media.aspect))
                }
                else -> messages.add(SenderImageCell(baseMessage, messageSent, document.id, baseMessage.media.aspect))
            }
        }
    }

    /**
     * Appends our own text message at the bottom, as a SenderUrlCell for a valid URL body or a
     * SenderChatCell otherwise. The status is MESSAGE_PENDING while the document has local writes
     * the backend has not acknowledged, and MESSAGE_SENT after that. A later metadata-only change
     * flips pending cells through onMessageModified.
     */
    private fun addSenderTextMessage(document: DocumentSnapshot) {
        val baseMessage = document.toObject(BaseMessage::class.java)
        baseMessage!!.timestamp = document.get("timestamp", DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) as? Timestamp
        if (UrlValidator.isValidUrl(baseMessage.body)) {
            if (urlInfoCache.containsKey(baseMessage.body)) {
                val mStatus = if (document.metadata.hasPendingWrites()) MESSAGE_PENDING.ordinal
                else MESSAGE_SENT.ordinal
                messages.add(SenderUrlCell(baseMessage, mStatus, document.id, urlInfoCache[baseMessage.body]!!))
            } else {
                val referenceId = document.id
                // Same cache fill as in the receiver helpers, but the leading type check admits
                // only SenderUrlCell.
                launch {
                    val urlInfo = UrlInfo()
                    urlInfoCache[baseMessage.body] = urlInfo
                    val index = this@ChatFragmentViewModel.messages.indexOfFirst { it is SenderUrlCell && ((it is ReceiverImageCell && it.referenceId == referenceId) || (it is ReceiverChatCell && it.referenceId == referenceId) || (it is ReceiverUrlCell && it.referenceId == referenceId) || (it is SenderChatCell && it.referenceId == referenceId) || (it is SenderImageCell && it.referenceId == referenceId) || (it is SenderUrlCell && it.referenceId == referenceId)) }
                    if (index != -1) {
                        when (val chatCell = this@ChatFragmentViewModel.messages[index]) {
                            is SenderUrlCell -> {
                                chatCell.urlInfo = urlInfo
                            }
                            is ReceiverUrlCell -> {
                                chatCell.urlInfo = urlInfo
                            }
                        }
                        chatResultLiveData.postValue(SingleEvent(ChatResult(this@ChatFragmentViewModel.messages, ListChangeType.ITEM_CHANGED, index == 0, index)))
                    }
                }
                val mStatus = if (document.metadata.hasPendingWrites()) MESSAGE_PENDING.ordinal
                else MESSAGE_SENT.ordinal
                val urlInfo = UrlInfo()
                messages.add(SenderUrlCell(baseMessage, mStatus, document.id, urlInfo))
            }
        } else {
            val mStatus = if (document.metadata.hasPendingWrites()) MESSAGE_PENDING.ordinal
            else MESSAGE_SENT.ordinal
            messages.add(SenderChatCell(baseMessage, mStatus, document.id))
        }
    }

    /**
     * Top-of-list twin of addSenderTextMessage. It inserts at insertIndex for messages newer than
     * the loaded range.
     */
    private fun insertSenderTextMessage(document: DocumentSnapshot) {
        val baseMessage = document.toObject(BaseMessage::class.java)
        baseMessage!!.timestamp = document.get("timestamp", DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) as? Timestamp
        if (UrlValidator.isValidUrl(baseMessage.body)) {
            if (urlInfoCache.containsKey(baseMessage.body)) {
                val mStatus = if (document.metadata.hasPendingWrites()) MESSAGE_PENDING.ordinal
                else MESSAGE_SENT.ordinal
                messages.add(insertIndex, SenderUrlCell(baseMessage, mStatus, document.id, urlInfoCache[baseMessage.body]!!))
            } else {
                val referenceId = document.id
                // The status is computed after this launch, from the document's metadata at the
                // time of adding.
                launch {
                    val urlInfo = UrlInfo()
                    urlInfoCache[baseMessage.body] = urlInfo
                    val index = this@ChatFragmentViewModel.messages.indexOfFirst { it is SenderUrlCell && ((it is ReceiverImageCell && it.referenceId == referenceId) || (it is ReceiverChatCell && it.referenceId == referenceId) || (it is ReceiverUrlCell && it.referenceId == referenceId) || (it is SenderChatCell && it.referenceId == referenceId) || (it is SenderImageCell && it.referenceId == referenceId) || (it is SenderUrlCell && it.referenceId == referenceId)) }
                    if (index != -1) {
                        when (val chatCell = this@ChatFragmentViewModel.messages[index]) {
                            is SenderUrlCell -> {
                                chatCell.urlInfo = urlInfo
                            }
                            is ReceiverUrlCell -> {
                                chatCell.urlInfo = urlInfo
                            }
                        }
                        chatResultLiveData.postValue(SingleEvent(ChatResult(this@ChatFragmentViewModel.messages, ListChangeType.ITEM_CHANGED, index == 0, index)))
                    }
                }
                val mStatus = if (document.metadata.hasPendingWrites()) MESSAGE_PENDING.ordinal
                else MESSAGE_SENT.ordinal
                val urlInfo = UrlInfo()
                messages.add(insertIndex, SenderUrlCell(baseMessage, mStatus, document.id, urlInfo))
            }
        } else {
            val mStatus = if (document.metadata.hasPendingWrites()) MESSAGE_PENDING.ordinal
            else MESSAGE_SENT.ordinal
            messages.add(insertIndex, SenderChatCell(baseMessage, mStatus, document.id))
        }
    }

    /**
     * Sender counterpart of addReceiverTextSorted, with the same branches and delegation. Wherever
     * a cell is built inline, its pending or sent status comes from the document's pending writes.
     */
    private fun addSenderTextSorted(firstTimestamp: Long?, lastTimestamp: Long?, document: DocumentSnapshot) {
        val baseMessage = document.toObject(BaseMessage::class.java)
        baseMessage!!.timestamp = document.get("timestamp", DocumentSnapshot.ServerTimestampBehavior.ESTIMATE) as? Timestamp
        val date = baseMessage.timestamp?.toDate()
        when {
            // newer than the first loaded message
            firstTimestamp != null && date != null && firstTimestamp < date.time -> {
                if (ChatFiles.isSameDayAs(baseMessage, firstTimestamp)) insertSenderTextMessage(document)
                else {
                    addTimeCell(date.time, false)
                    insertSenderTextMessage(document)
                }
            }
            // undated, or not older than the last loaded message
            firstTimestamp != null && (date == null || lastTimestamp == null || lastTimestamp <= date.time) -> {
                // Middle branch: the cell goes to the ChatFiles slot whether its body is a URL or
                // plain text.
                if (UrlValidator.isValidUrl(baseMessage.body)) {
                    if (urlInfoCache.containsKey(baseMessage.body)) {
                        val indexToAdd = ChatFiles.indexOfMessageAfter(messages, date)
                        val mStatus = if (document.metadata.hasPendingWrites()) MESSAGE_PENDING.ordinal
                        else MESSAGE_SENT.ordinal
                        messages.add(indexToAdd, SenderUrlCell(baseMessage, mStatus, document.id, urlInfoCache[baseMessage.body]!!))
                    } else {
                        val referenceId = document.id
                        launch {
                            val urlInfo = UrlInfo()
                            urlInfoCache[baseMessage.body] = urlInfo
                            val index = this@ChatFragmentViewModel.messages.indexOfFirst { it is SenderUrlCell && ((it is ReceiverImageCell && it.referenceId == referenceId) || (it is ReceiverChatCell && it.referenceId == referenceId) || (it is ReceiverUrlCell && it.referenceId == referenceId) || (it is SenderChatCell && it.referenceId == referenceId) || (it is SenderImageCell && it.referenceId == referenceId) || (it is SenderUrlCell && it.referenceId == referenceId)) }
                            if (index != -1) {
                                when (val chatCell = this@ChatFragmentViewModel.messages[index]) {
                                    is SenderUrlCell -> {
                                        chatCell.urlInfo = urlInfo
                                    }
                                    is ReceiverUrlCell -> {
                                        chatCell.urlInfo = urlInfo
                                    }
                                }
                                chatResultLiveData.postValue(SingleEvent(ChatResult(this@ChatFragmentViewModel.messages, ListChangeType.ITEM_CHANGED, index == 0, index)))
                            }
                        }
                        val indexToAdd = ChatFiles.indexOfMessageAfter(messages, date)
                        val mStatus = if (document.metadata.hasPendingWrites()) MESSAGE_PENDING.ordinal
                        else MESSAGE_SENT.ordinal
                        val urlInfo = UrlInfo()
                        messages.add(indexToAdd, SenderUrlCell(baseMessage, mStatus, document.id, urlInfo))
                    }
                } else {
                    // A plain text body in the loaded range gets no separator, matching the URL
                    // case.
                    val indexToAdd = ChatFiles.indexOfMessageAfter(messages, date)
                    val mStatus = if (document.metadata.hasPendingWrites()) MESSAGE_PENDING.ordinal
                    else MESSAGE_SENT.ordinal
                    messages.add(indexToAdd, SenderChatCell(baseMessage, mStatus, document.id))
                }
            }
            // older than the last loaded message and on another day
            firstTimestamp != null && !ChatFiles.isSameDayAs(baseMessage, lastTimestamp) -> {
                // Adds a separator dated by the previous oldest message, then appends the older
                // message after it.
                addTimeCell(lastTimestamp!!, true)
                addSenderTextMessage(document)
            }
            else -> addSenderTextMessage(document)
        }
    }

    /**
     * Adds a day separator at the bottom, or at insertIndex, and counts it. Every separator must
     * come through here to keep timeCellCount right. A top insertion must be followed by the
     * message insert at the same index so the message lands before the separator.
     */
    private fun addTimeCell(milli: Long, fromBottom: Boolean) {
        timeCellCount++
        if (fromBottom) messages.add(TimeCell(Date(milli)))
        else messages.add(insertIndex, TimeCell(Date(milli)))
    }

    /**
     * Handles MODIFIED changes, which include metadata-only changes because onEvent asks for them.
     * Our own text is marked sent once its pending writes clear. Our own image takes the new media
     * fields when completed; otherwise markMessageSent posts the cell on itemLiveData. Another
     * user's image goes through updateImageMessage, and modified text from others is ignored.
     */
    private fun onMessageModified(it1: QueryDocumentSnapshot) {
        synchronized(this@ChatFragmentViewModel) {
            val authorId = it1.get("authorId")
            if (authorId == userId) {
                val type = it1.get("type")
                if (type == MessageType.TEXT.value) {
                    // Acknowledgement shows as pending writes turning false; a modification while
                    // still pending changes nothing.
                    val b = it1.metadata.hasPendingWrites()
                    if (!b) markMessageSent(it1.id)
                } else if (type == MessageType.IMAGE.value) {
                    val media = it1.get("media", MediaData::class.java)
                    // Throws if the modified image document has no media field.
                    if (media!!.completed) updateImageMessage(it1)
                    else markMessageSent(it1.id)
                }
            } else {
                val type = it1.get("type")
                // Receiver images reach updateImageMessage even before completion, where the
                // completed check filters them.
                if (type == MessageType.IMAGE.value) updateImageMessage(it1)
            }
        }
    }

    /**
     * Each stream is a private mutable instance whose public accessor lazily returns the same
     * object. The helpers use postValue, so they can run off the main thread, and every value is
     * wrapped in SingleEvent.
     */
    private val chatResultLiveData: MutableLiveData<SingleEvent<ChatResult>> by lazy { MutableLiveData<SingleEvent<ChatResult>>() }
    val chatResultLiveDataLazy by lazy { chatResultLiveData }

    private val itemLiveData: MutableLiveData<SingleEvent<Cell>> by lazy { MutableLiveData<SingleEvent<Cell>>() }
    val itemLiveDataLazy by lazy { itemLiveData }

    private val booleanLiveData: MutableLiveData<SingleEvent<Boolean>> by lazy { MutableLiveData<SingleEvent<Boolean>>() }
    val booleanLiveDataLazy by lazy { booleanLiveData }

    //region documents
    override fun onEvent(documentSnapshot: QuerySnapshot?, firestoreException: FirebaseFirestoreException?) {
        // On a listener error the snapshot is ignored after logging.
        firestoreException?.let {
            Timber.e(it)
            return
        }
        // INCLUDE makes Firestore report metadata-only changes, such as a local write becoming
        // acknowledged, as MODIFIED. All changes are applied first, then the batch is checked for
        // at least one ADDED. REMOVED changes hit the empty branch and leave the list as it is. A
        // null snapshot yields null, so nothing is posted.
        val listChanged = documentSnapshot?.getDocumentChanges(MetadataChanges.INCLUDE)?.onEach { d ->
            when (d.type) {
                DocumentChange.Type.ADDED -> onMessageAdded(d.document)
                DocumentChange.Type.MODIFIED -> onMessageModified(d.document)
                else -> {
                }
            }
        }?.any { it.type == DocumentChange.Type.ADDED }
        // Only additions produce a LIST_ADDED result; modifications post their own per-item
        // events, if any.
        if (listChanged == true) {//content changed
            insertTimeCellIfNeeded()
            // setValue requires the main thread, hence the switch. isFirstLoad is read and cleared
            // in the same block, and main-thread coroutines run in launch order, so only the first
            // LIST_ADDED carries true.
            launch(Dispatchers.Main) {
                chatResultLiveData.setValue(SingleEvent(ChatResult(messages, ListChangeType.LIST_ADDED, true, 0, isFirstLoad)))
                isFirstLoad = false
            }
        }
    }

    /**
     * Logs failures of tasks this instance is attached to and changes no state.
     */
    override fun onFailure(e: Exception) {
        Timber.e(e)
    }

    /**
     * Expected count of real messages, used in insertTimeCellIfNeeded. While it is -1, no list
     * size can match.
     */
    private var totalMessageCount = -1L

    /**
     * True until the first LIST_ADDED result has been set on the main thread; its value is passed
     * inside that result.
     */
    private var isFirstLoad = true

    //endregion documents
}
