/*
 * Binds one file-attachment chat message to a recycled list row, deciding which of four transfer
 * indicators to show: download icon, upload icon, circular progress or indeterminate bar. bind is
 * the only entry point for message data and picks a branch on media.completed. Completed media
 * goes through bindFileState, which checks for a local copy and otherwise falls back to
 * bindDownloadState. Incomplete media goes through bindUploadState. Every view is looked up
 * through itemView on each call. Row state left over from an earlier message stays unless a branch
 * overwrites it.
 */
package app.chat.viewholder

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R.id as ChatResources
import app.res.ids.content.FileIconRes
import app.chat.files.ChatFiles
import app.chat.files.FileType
import app.chat.adapter.ChatAdapter
import app.util.DateFormatUtils
import app.util.ScreenUtils
import com.seltafen.base.db.entities.UserChat
import com.seltafen.base.utils.FileUtils
import com.seltafen.chat.model.local.DownloadingStatus
import com.dinuscxj.progressbar.CircleProgressBar
import java.io.File

/**
 * interactionListener receives attachment clicks; the holder keeps no other state between binds
 * apart from what it leaves in its views.
 */
class ChatMessageViewHolder(view: View, val interactionListener: ChatAdapter.InteractionListener) :
    RecyclerView.ViewHolder(view) {
    
    /**
     * Twelve-hour clock pattern with an AM/PM marker, used for the per-message time label.
     */
    private val timeFormat: String = "hh:mm a"
    
    /**
     * Used only when completed media has no matching local file. While downloading, it shows the
     * circular bar at downloadingPercent; a null percent is drawn as 0. In every other status it
     * shows only the download icon.
     */
    private fun bindDownloadState(chat: UserChat) {
        if (chat.downloadingStatus == DownloadingStatus.DOWNLOADING.value) {
            itemView.findViewById<AppCompatImageView>(ChatResources.ivDownloadIcon).visibility =
                View.GONE
            itemView.findViewById<AppCompatImageView>(ChatResources.ivUploadIcon).visibility =
                View.GONE
            itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).visibility =
                View.GONE
            
            // Visibility is written only when it differs, while progress is refreshed on every
            // bind.
            if (itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).visibility != View.VISIBLE)
                itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).visibility =
                    View.VISIBLE
            
            itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).progress =
                (chat.downloadingPercent
                    ?: 0)
            itemView.findViewById<AppCompatTextView>(ChatResources.fileName).setSingleLine(true)
            itemView.findViewById<AppCompatTextView>(ChatResources.fileName).ellipsize =
                TextUtils.TruncateAt.MIDDLE
        } else {
            // The file name stays single-line with a middle ellipsis in both branches, so the
            // start and end of a long name remain readable.
            itemView.findViewById<AppCompatTextView>(ChatResources.fileName).setSingleLine(true)
            itemView.findViewById<AppCompatTextView>(ChatResources.fileName).ellipsize =
                TextUtils.TruncateAt.MIDDLE
            
            itemView.findViewById<AppCompatImageView>(ChatResources.ivUploadIcon).visibility =
                View.GONE
            itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).visibility =
                View.GONE
            itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).visibility =
                View.GONE
            itemView.findViewById<AppCompatImageView>(ChatResources.ivDownloadIcon).visibility =
                View.VISIBLE
        }
    }
    
    /**
     * A downloaded file hides all four indicators and lets the name wrap over several lines.
     * Otherwise the download state decides which indicator to show.
     */
    private fun bindFileState(chat: UserChat) {
        if (isFileDownloaded(chat)) {
            itemView.findViewById<AppCompatImageView>(ChatResources.ivDownloadIcon).visibility =
                View.GONE
            itemView.findViewById<AppCompatImageView>(ChatResources.ivUploadIcon).visibility =
                View.GONE
            itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).visibility =
                View.GONE
            itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).visibility =
                View.GONE
            itemView.findViewById<AppCompatTextView>(ChatResources.fileName).setSingleLine(false)
        } else {
            bindDownloadState(chat)
        }
    }
    
    /**
     * Covers media whose transfer is not completed. Statuses other than UPLOADING and
     * UPLOADING_FAILED hide all four indicators, so nothing the previous bind of this
     * recycled row set remains.
     */
    private fun bindUploadState(chat: UserChat) {
        itemView.findViewById<AppCompatTextView>(ChatResources.fileName).setSingleLine(true)
        itemView.findViewById<AppCompatTextView>(ChatResources.fileName).ellipsize =
            TextUtils.TruncateAt.MIDDLE
        
        if (chat.downloadingStatus == DownloadingStatus.UPLOADING.value) {
            itemView.findViewById<AppCompatImageView>(ChatResources.ivDownloadIcon).visibility =
                View.GONE
            itemView.findViewById<AppCompatImageView>(ChatResources.ivUploadIcon).visibility =
                View.GONE
            Log.e("Progress", "checkUploadingStatus: ${chat.downloadingPercent}")
            // Small percentages show the indeterminate bar instead of the circular one
            if ((chat.downloadingPercent ?: 0) <= 5) {
                itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).visibility =
                    View.GONE
                itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).visibility =
                    View.GONE
                if (itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).visibility != View.VISIBLE)
                    itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).visibility =
                        View.VISIBLE
                itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).progress =
                    (chat.downloadingPercent
                        ?: 0)
            }
        } else if (chat.downloadingStatus == DownloadingStatus.UPLOADING_FAILED.value) {
            itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).visibility =
                View.GONE
            itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).visibility =
                View.GONE
            
            itemView.findViewById<AppCompatImageView>(ChatResources.ivDownloadIcon).visibility =
                View.GONE
            itemView.findViewById<AppCompatImageView>(ChatResources.ivUploadIcon).visibility =
                View.VISIBLE
        } else {
            itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).visibility =
                View.GONE
            itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).visibility =
                View.GONE
            itemView.findViewById<AppCompatImageView>(ChatResources.ivDownloadIcon).visibility =
                View.GONE
            itemView.findViewById<AppCompatImageView>(ChatResources.ivUploadIcon).visibility =
                View.GONE
        }
    }
    
    /**
     * The extension runs from the first dot to the end of the name, and all dots are then stripped
     * before a case-insensitive match against FileType.extension. For example, "Report.PDF" gives
     * "PDF", which matches the pdf type. "a.b.pdf" gives "bpdf", which matches nothing. A name
     * without a dot, or an empty name, returns null.
     */
    private fun findFileType(attachmentName: String): FileType? {
        val dotIndex = attachmentName.indexOf(".")
        if (dotIndex < 0) return null
        val fileExtension =
            attachmentName.substring(dotIndex, attachmentName.length)
        var document: FileType? = null
        for (documentType in FileType.values()) {
            if (documentType.extension.equals(fileExtension.replace(".", ""), ignoreCase = true)) {
                document = documentType
                break
            }
        }
        return document
    }
    
    /**
     * Treats the file as downloaded only if it exists at the chat file path and its byte length
     * equals media.size. A null media gives a null size, which never equals a length, so the
     * result is false.
     */
    private fun isFileDownloaded(chat: UserChat): Boolean {
        // With a null body the name part is the media identifier, as the download writes it.
        val path = ChatFiles.getChatFilePath(
            chat.media?.identifier ?: "attachment",
            chat.body ?: chat.media?.identifier ?: "attachment"
        )
        val file = File(path)
        if (file.exists()) if (file.length() == chat.media?.size) return true
        return false
    }
    
    /**
     * A null chat hides the whole row; any other chat makes the row visible again at the end.
     */
    fun bind(chat: UserChat?, showDate: Boolean) {
        if (chat != null) {
            // showDate is chosen by the caller; this method only shows or hides the day header.
            if (showDate) {
                itemView.findViewById<AppCompatTextView>(ChatResources.tvMessageDate).visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ChatResources.tvMessageDate).text =
                    DateFormatUtils.formatTimeForChat(
                        chat.date,
                        "dd MMM yyyy",
                    )
            } else {
                itemView.findViewById<AppCompatTextView>(ChatResources.tvMessageDate).visibility =
                    View.GONE
            }
            val param = itemView.findViewById<ConstraintLayout>(ChatResources.messageView).layoutParams as ConstraintLayout.LayoutParams
            // Set to 80% of the screen width on every bind; for example, a 1080-pixel-wide screen
            // gives 864.
            param.matchConstraintMaxWidth = (ScreenUtils.getScreenWidth() * 0.80).toInt()
            if (chat.media?.completed == true) bindFileState(chat) else bindUploadState(chat)
            
            itemView.findViewById<AppCompatImageView>(ChatResources.ivFileIcon).setImageResource(
                when (findFileType(chat.media?.identifier ?: "")) {
                    FileType.DOC, FileType.DOCX -> FileIconRes.DOC
                    FileType.PPTX, FileType.PPT -> FileIconRes.PPT
                    FileType.XLSX, FileType.XLS -> FileIconRes.XLS
                    FileType.PDF -> FileIconRes.PDF
                    else -> FileIconRes.DEFAULT
                }
            )
            // The message body takes priority over the media identifier as the displayed name,
            // matching the order isFileDownloaded uses for the path.
            itemView.findViewById<AppCompatTextView>(ChatResources.fileName).text =
                chat.body ?: chat.media?.identifier
            // A missing media size is passed to the formatter as -1.
            itemView.findViewById<AppCompatTextView>(ChatResources.fileSize)
                .text = FileUtils.formatFileSize(
                chat.media?.size
                    ?: -1L
            )
            itemView.findViewById<AppCompatTextView>(ChatResources.tvMessageTime)
                .text = DateFormatUtils.formatTime(chat.date, timeFormat)
            
            // The status icon shows only while the message is not yet sent.
            if (chat.isSent) {
                itemView.findViewById<AppCompatImageView>(ChatResources.ivMessageStatus).visibility =
                    View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(ChatResources.ivMessageStatus).visibility =
                    View.VISIBLE
            }
            // The listener is set again on every bind, so a click reports the chat most recently
            // bound to this row.
            itemView.findViewById<ConstraintLayout>(ChatResources.messageView)
                .let { view ->
                    view.setOnClickListener {
                        interactionListener.onAttachmentClicked(chat)
                    }
                }
            itemView.visibility = View.VISIBLE
        } else itemView.visibility = View.GONE
        
    }
    
    /**
     * Independent of bind; the caller must call it for each row, since a recycled row keeps its
     * previous seen state.
     */
    fun setSeenVisible(visible: Boolean) {
        itemView.findViewById<LinearLayout>(ChatResources.layoutSeen).visibility =
            if (visible) View.VISIBLE else View.GONE
    }
}
