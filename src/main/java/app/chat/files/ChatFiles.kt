/*
 * Chat helpers that find cells in a chat list by reference id or timestamp, build local file paths
 * in the app's external documents and pictures folders, return upload storage references, and
 * check image MIME types and message days. Path helpers fetch the Application from Koin on first
 * use.
 */
package app.chat.files

import android.app.Application
import android.net.Uri
import android.os.Environment
import app.adapter.item.Cell
import app.util.DateFormatUtils
import com.seltafen.base.utils.FileUtils
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.seltafen.chat.model.local.cells.BaseMessage
import com.seltafen.chat.model.local.cells.SenderChatCell
import com.seltafen.chat.model.local.cells.SenderImageCell
import com.seltafen.chat.model.local.cells.SenderUrlCell
import com.google.firebase.storage.StorageReference
import org.koin.core.KoinComponent
import org.koin.core.get
import java.io.File
import java.util.Date

object ChatFiles : KoinComponent {

    /**
     * Returns the position of the first sender text, image or URL cell whose referenceId equals
     * id, or -1 if none matches.
     */
    fun indexOfChatCell(id: String, chatList: MutableList<Cell>): Int {
        return chatList.indexOfFirst {
            (it is SenderChatCell && it.referenceId == id)
                    || (it is SenderImageCell && it.referenceId == id)
                    || (it is SenderUrlCell && it.referenceId == id)
        }
    }


    fun getChatFilePath(identifier: String, fileName: String): String {
        // Keeps only the part before the first dot, so "abc.pdf" gives the folder "abc" and "abc"
        // stays as is.
        val uniqueId = if (identifier.contains(".")) identifier.substring(0, identifier.indexOf(".")) else identifier
        val fileDir = "${getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.absolutePath}${File.separator}chats${File.separator}${uniqueId}"
        val folder = File(fileDir)

        // Creates missing parent folders too, so callers can write to the returned path directly.
        if (!folder.exists())
            folder.mkdirs()
        return File(folder, fileName).absolutePath
    }

    fun getChatPictureFilePath(fileName: String): String {
        val fileDir = "${getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath}${File.separator}chats"
        val folder = File(fileDir)
        if (!folder.exists())
            folder.mkdirs()
        return File(folder, fileName).absolutePath
    }


    fun getChatStorageRef(fileName: String): StorageReference {
        return StorageReferences.getOriginalUploadReference(StorageFolder.CHAT, fileName)
    }

    fun getChatAttachmentStorageRef(fileName: String): StorageReference {
        return StorageReferences.getOriginalUploadReference(StorageFolder.CHAT_ATTACHMENT, fileName)
    }

    fun getChatStorageRefWithOption(fileName: String, isSquare: Boolean): StorageReference {
        return StorageReferences.getUploadReference(StorageFolder.CHAT, fileName, isSquare)
    }

    fun isImageUri(uri: Uri): Boolean {
        // Matches substrings of the MIME type, so image/png and image/jpeg pass, and a null MIME
        // type counts as not an image.
        val pngFormat = FileUtils.getMimeType(uri)?.contains("png") ?: false
        val jpgFormat = FileUtils.getMimeType(uri)?.contains("jpeg") ?: false
        return pngFormat || jpgFormat
    }


    fun isSameDayAs(baseMessage: BaseMessage, timeStamp: Long?): Boolean {

        // A missing timestamp counts as the same day.
        if (timeStamp == null) return true

        // Compares formatted day strings, and if the message has no timestamp, previousDate is
        // null and the result is false.
        val previousDate = baseMessage.timestamp
                ?.toDate()
                ?.let {
                    DateFormatUtils.formatTime(it, "dd-MMM-yyyy")
                }

        val currentDate = DateFormatUtils.formatTime(Date(timeStamp), "dd-MMM-yyyy")

        return previousDate == currentDate
    }

    fun indexOfMessageAfter(chatList: MutableList<Cell>, after: Date): Int {
        // Finds the first message timestamped at or before after, skipping cells that are not
        // messages or have no timestamp.
        val index = chatList.indexOfFirst {

            ((it is BaseMessage && it.timestamp != null)
                    && it.timestamp!!.toDate().compareTo(after) <= 0)
        }

        // When no message qualifies, 1 is returned rather than -1.
        return if (index != -1) {
            index
        } else {
            1
        }
    }


    private val applicationLazy = lazy(LazyThreadSafetyMode.NONE) { get<Application>() }

    private fun getApplication() = applicationLazy.value
}
