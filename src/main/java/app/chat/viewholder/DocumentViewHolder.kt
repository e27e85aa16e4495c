/*
 * Renders one document message in the chat list, with an optional date header, a file-type icon,
 * the file name, size and send time, and a download indicator. bind drives everything. It picks
 * the icon through findFileType, then asks isFileCached whether a full local copy exists. Only
 * when no such copy exists does it hand over to updateDownloadState, which shows either the
 * progress ring or the download icon. Because RecyclerView reuses holders, each path sets
 * visibility both ways instead of relying on layout defaults, and taps on the bubble go to the
 * adapter's listener.
 */
package app.chat.viewholder

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R.id as ChatResources
import app.res.ids.content.FileIconRes
import app.chat.adapter.ChatAdapter
import app.chat.files.ChatFiles
import app.chat.files.FileType
import app.util.DateFormatUtils
import app.util.ScreenUtils
import com.seltafen.base.db.entities.UserChat
import com.seltafen.base.utils.FileUtils
import com.seltafen.chat.model.local.DownloadingStatus
import com.dinuscxj.progressbar.CircleProgressBar
import java.io.File

class DocumentViewHolder(
        view: View,
        val interactionListener: ChatAdapter.InteractionListener
) : RecyclerView.ViewHolder(view) {

    /**
     * A 12-hour pattern with an AM/PM marker, used for the send-time label.
     */
    private val timeFormat = "hh:mm a"

    /**
     * Chooses between the progress ring and the download icon from downloadingStatus, and is
     * called only for media with no full local copy. Any status other than DOWNLOADING, including
     * null, shows the icon.
     */
    private fun updateDownloadState(chat: UserChat) {
        if (chat.downloadingStatus == DownloadingStatus.DOWNLOADING.value) {
            itemView.findViewById<AppCompatImageView>(ChatResources.ivDownloadIcon).visibility =
                View.GONE
            // Visibility is changed only when it differs, so a ring that is already showing is
            // left alone between progress updates.
            if (itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress)
                            .visibility != View.VISIBLE
            ) {
                itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress)
                    .visibility = View.VISIBLE
            }
            // A null percentage shows as an empty ring (0).
            itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress)
                .progress = chat.downloadingPercent ?: 0
            // While the file is not cached, the name is kept to one line and cut in the middle, so
            // both its start and its extension stay readable.
            itemView.findViewById<AppCompatTextView>(ChatResources.fileName).apply {
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.MIDDLE
            }
        } else {
            itemView.findViewById<AppCompatTextView>(ChatResources.fileName).apply {
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.MIDDLE
            }

            itemView.findViewById<AppCompatImageView>(ChatResources.ivDownloadIcon).visibility =
                View.VISIBLE
            itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress).visibility =
                View.GONE
        }
    }

    /**
     * Maps a file name to a FileType by the text after its last dot, compared without regard to
     * case, and returns null when nothing matches.
     */
    private fun findFileType(name: String): FileType? {
        val indexOfExt = name.lastIndexOf(".")
        // Names without an extension have no known file type
        if (indexOfExt < 0) {
            return null
        }
        // For "notes.v2.DOCX" the last dot gives ".DOCX", which is stripped to "DOCX" before
        // comparing, so only the final extension counts. A name ending in a dot yields an empty
        // extension.
        val extension = name.substring(indexOfExt, name.length)
        for (type in FileType.values()) {
            if (type.extension.equals(extension.replace(".", ""), true)) {
                return type
            }
        }
        return null
    }

    /**
     * Counts the file as downloaded only when it exists at the path ChatFiles builds and its
     * length equals the media size. A partial file or a missing size never matches.
     */
    private fun isFileCached(chat: UserChat): Boolean {
        // The fallbacks keep the arguments non-null: "attachment" stands in for a missing
        // identifier, and the identifier itself for a missing body, matching the name shown.
        val filePath = ChatFiles.getChatFilePath(
                chat.media?.identifier?:"attachment", chat.body?:chat.media?.identifier?:"attachment"
        )
        val file = File(filePath)
        if (file.exists() && file.length() == chat.media?.size) {
            return true
        }
        return false
    }


    /**
     * Fills the row from data, and hides the whole row when data is null.
     */
    fun bind(data: UserChat?, isNewDate: Boolean) {
        if (data != null) {
            // isNewDate comes from the caller. Otherwise the header is hidden, so a reused row
            // does not keep an old date.
            if (isNewDate) {
                itemView.findViewById<AppCompatTextView>(ChatResources.tv_message_date).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ChatResources.tv_message_date).text =
                    DateFormatUtils.formatTimeForChat(data.date, "dd MMM yyyy")
            } else
                itemView.findViewById<AppCompatTextView>(ChatResources.tv_message_date).visibility = View.GONE

            (itemView
                .findViewById<ConstraintLayout>(ChatResources.messageView)
                .layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxWidth =
                (ScreenUtils.getScreenWidth() * 0.80).toInt()

            // An empty identifier has no dot, so it falls through to FileIconRes.DEFAULT below, as
            // does any extension not listed.
            val file: String = data.media?.identifier ?: ""
            val fileType = findFileType(file)
            val iconRes =
                when (fileType) {
                    FileType.DOC, FileType.DOCX -> {
                        FileIconRes.DOC
                    }
                    FileType.PPTX, FileType.PPT -> {
                        FileIconRes.PPT
                    }
                    FileType.XLSX, FileType.XLS -> {
                        FileIconRes.XLS
                    }
                    FileType.PDF -> {
                        FileIconRes.PDF
                    }
                    else -> FileIconRes.DEFAULT
                }
            itemView.findViewById<AppCompatImageView>(ChatResources.ivFileIcon)
                .setImageResource(iconRes)
            // The body is shown as the name when present, and the media identifier otherwise.
            itemView.findViewById<AppCompatTextView>(ChatResources.fileName).text =
                data.body?:data.media?.identifier
            // A missing size is passed to formatFileSize as -1.
            itemView.findViewById<AppCompatTextView>(ChatResources.fileSize).text =
                FileUtils.formatFileSize(data.media?.size ?: -1)
            itemView.findViewById<AppCompatTextView>(ChatResources.tvMessageTime).text =
                DateFormatUtils.formatTime(data.date, timeFormat)

            // A tap anywhere on the bubble reports this message to the listener.
            itemView.findViewById<ConstraintLayout>(ChatResources.messageView).setOnClickListener {
                interactionListener.onAttachmentClicked(data)
            }
            // The download views are touched only for media with an identifier, since the cache
            // path is built from it.
            if (data.media != null && data.media?.identifier != null) {
                // A cached file hides both indicators and lets the name wrap over several lines.
                if (isFileCached(data)) {
                    itemView.findViewById<AppCompatImageView>(ChatResources.ivDownloadIcon)
                        .visibility = View.GONE
                    itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress)
                        .visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(ChatResources.fileName)
                        .isSingleLine = false
                } else {
                    updateDownloadState(data)
                }

            } else {
                itemView.findViewById<AppCompatImageView>(ChatResources.ivDownloadIcon)
                    .visibility = View.GONE
                itemView.findViewById<CircleProgressBar>(ChatResources.downloadingProgress)
                    .visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(ChatResources.fileName)
                    .isSingleLine = false
            }

            // Set last, so it undoes a GONE left by an earlier bind of a null item.
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
        }
    }
}
