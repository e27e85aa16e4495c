/*
 * Shows a paged list of UserChat messages in a RecyclerView, picking one of six bubble layouts by
 * message type and by whether the author matches userUid. getItemViewType sets the type.
 * onCreateViewHolder inflates the layout and builds the matching holder for that type.
 * onBindViewHolder casts the holder back using the same type and binds the item along with a date
 * flag from shouldShowDate. Updates that carry a Boolean payload only toggle the seen marker on
 * the user's own messages.
 */
package app.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat.R
import app.chat.viewholder.DocumentViewHolder as ReceiverAttachmentViewHolder
import app.chat.viewholder.MediaViewHolder as ReceiverImageViewHolder
import app.chat.viewholder.TextMessageViewHolder as ReceiverTextViewHolder
import app.chat.viewholder.ChatMessageViewHolder as SenderPagedAttachmentViewHolder
import app.chat.viewholder.ChatMediaViewHolder as SenderPagedImageViewHolder
import app.chat.viewholder.ChatTextViewHolder as SenderPagedTextViewHolder
import app.util.DateFormatUtils
import com.seltafen.base.db.entities.UserChat
import com.seltafen.chat.model.local.MessageType
import java.util.Locale

/**
 * The DiffUtil callback lets the paging adapter work out which rows changed when a new list
 * arrives, and userUid is compared with each message's authorId.
 */
class ChatAdapter(
  callback: DiffUtil.ItemCallback<UserChat>,
  private val userUid: String,
  private val interactionListener: InteractionListener
) : PagedListAdapter<UserChat, RecyclerView.ViewHolder>(callback) {


  // View types: 0/1 text, 2/3 image, 4/5 attachment; the even type is a message sent by the current user.
  override fun getItemViewType(position: Int): Int {
    // A null list or a placeholder that has not loaded yet falls back to the default type 0, which
    // onCreateViewHolder renders as a sent text bubble.
    val chat = currentList?.get(position) ?: return super.getItemViewType(position)
    // Lowercasing with Locale.ROOT keeps the match independent of the device locale, so a
    // MessageType value can only match if it is lowercase.
    val type = chat.type.toLowerCase(Locale.ROOT)
    return when {
      type == MessageType.TEXT.value -> {
        if (userUid != chat.authorId) 1
        else 0
      }
      type == MessageType.IMAGE.value -> {
        if (userUid == chat.authorId) 2
        else 3
      }
      type == MessageType.ATTACHMENT.value -> {
        if (userUid == chat.authorId) 4
        else 5
      }

      // Any other type string is drawn as a text bubble, split by author in the same way as plain
      // text.
      userUid != chat.authorId -> 1

      else -> {
        0
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
    // When payloads are present, only the seen marker is updated, and only when the first payload
    // is a Boolean on one of the user's own rows; in every other case the holder keeps its current
    // contents.
    if (payloads.isNotEmpty()) {
      if (getItemViewType(position) == 0 || getItemViewType(position) == 2 ||
          getItemViewType(position) == 4){
        if (payloads[0] is Boolean) {
          val isSeen = payloads[0] as Boolean
          applyPayload(isSeen, position, holder)

        }
      }
    } else {
      // With no payloads, the base implementation hands off to the two-argument onBindViewHolder
      // for a full bind.
      super.onBindViewHolder(holder, position, payloads)
    }
  }

  private fun applyPayload(isSeen: Boolean, position: Int, holder: RecyclerView.ViewHolder) {

    // These casts hold because onCreateViewHolder built this holder for the same view type.
    when (getItemViewType(position)) {
      0 -> {
        (holder as SenderPagedTextViewHolder).setSeenVisible(isSeen)
      }
      2 -> {
        (holder as SenderPagedImageViewHolder).setSeenVisible(isSeen)

      }
      4 -> {
        (holder as SenderPagedAttachmentViewHolder).setSeenVisible(isSeen)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      1 -> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.recevier_text_bubble_layout,
                parent, false)
        ReceiverTextViewHolder(view, interactionListener)
      }
      2 -> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.sender_media_bubble_layout, parent,
                false)
        SenderPagedImageViewHolder(view, interactionListener)
      }
      3 -> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.receiver_media_bubble_layout,
                parent, false)
        ReceiverImageViewHolder(view, interactionListener)
      }
      4 -> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.sender_attachment_bubble_layout,
                parent, false)
        SenderPagedAttachmentViewHolder(view, interactionListener)
      }
      5 -> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.receiver_attachment_bubble_layout,
                parent, false)
        ReceiverAttachmentViewHolder(view, interactionListener)
      }
      else -> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.send_bubble_text_layout, parent,
                false)
        SenderPagedTextViewHolder(view, interactionListener)
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (getItemViewType(position)) {
      // The item may be null for a paged placeholder, and it is passed to bind as is.
      0 -> (holder as SenderPagedTextViewHolder).bind(currentList?.get(position), shouldShowDate(position))
      1 -> (holder as ReceiverTextViewHolder).bind(currentList?.get(position), shouldShowDate(position))
      2 -> (holder as SenderPagedImageViewHolder).bind(currentList?.get(position), shouldShowDate(position))
      3 -> (holder as ReceiverImageViewHolder).bind(currentList?.get(position), shouldShowDate(position))
      4 -> (holder as SenderPagedAttachmentViewHolder).bind(currentList?.get(position), shouldShowDate(position))
      5 -> (holder as ReceiverAttachmentViewHolder).bind(currentList?.get(position),
          shouldShowDate(position))
    }
  }


  // The date is shown unless the next item in the list falls on the same day.
  private fun shouldShowDate(position: Int): Boolean {
    // Reading past the end throws, and the exception is caught, so the last item has no neighbour
    // and always shows its date.
    val prevMessage = try {
      currentList?.get(position + 1)
    } catch (e: Exception) {
      null
    }
    if (prevMessage != null) {
      // Dates are compared as day-level strings, so messages at 09:00 and 21:30 on the same day
      // give identical strings and the result is false, while a message on the next day gives a
      // different string and the result is true.
      val formatPrev = DateFormatUtils.formatTime(prevMessage?.date, "dd-MMM-yyyy")
      val date = currentList?.get(position)?.date
      val currentMessageDate =
          if (date != null) DateFormatUtils.formatTime(date, "dd-MMM-yyyy") else null
      if (formatPrev == currentMessageDate) return false
    }
    return true
  }

  /**
   * This listener is handed to every view holder when it is created, so clicks on bubbles and
   * attachments reach the adapter's owner.
   */
  interface InteractionListener {
    fun onMessageClicked(chat: UserChat, position: Int)
    fun onMessageLongClicked(chat: UserChat)
    fun onAttachmentClicked(chat: UserChat)

  }

}
