/*
 * Binds one text chat message into a RecyclerView row. It shows or hides the date header, caps the
 * bubble width at 80% of the screen and sets the body. It then turns links in the body into
 * clickable spans and shows the status icon only while isSent is false. A null chat hides the row,
 * and setSeenVisible toggles the seen layout separately from bind.
 */
package app.chat.viewholder

import android.text.util.Linkify
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.R
import app.chat.adapter.ChatAdapter
import app.util.DateFormatUtils
import app.util.ScreenUtils
import com.seltafen.base.db.entities.UserChat

class ChatTextViewHolder(view: View, interactionListener: ChatAdapter.InteractionListener) : RecyclerView.ViewHolder(view) {

    private val timeFormat = "hh:mm a"

    fun bind(chat: UserChat?, hasNewDate: Boolean) {
        chat?.run {
            if (hasNewDate) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_message_date).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_message_date).text =
                    DateFormatUtils.formatTimeForChat(chat.date, "dd MMM yyyy")
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_message_date).visibility = View.GONE
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvMessage).apply {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // Example: on a 1080 px screen the text view grows to at most 864 px before
                    // wrapping.
                    matchConstraintMaxWidth = (ScreenUtils.getScreenWidth() * 0.8).toInt()
                }
            }.text = body

            // Set in both branches so a recycled row does not keep the icon state of its previous
            // message.
            if (isSent) {
                itemView.findViewById<AppCompatImageView>(R.id.ivMessageStatus).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivMessageStatus).visibility = View.VISIBLE
            }
            // Runs after the text is assigned because Linkify scans the view's current content;
            // Linkify.ALL asks for every pattern type Linkify supports.
            Linkify.addLinks(itemView.findViewById<AppCompatTextView>(R.id.tvMessage), Linkify.ALL)
            itemView.findViewById<AppCompatTextView>(R.id.tvMessageTime).text =
                DateFormatUtils.formatTime(chat.date, timeFormat)
            itemView.visibility = View.VISIBLE
        } ?: run { itemView.visibility = View.GONE }
    }

    /**
     * bind never changes this layout, so its visibility persists across rebinds until this is
     * called again.
     */
    fun setSeenVisible(visible: Boolean) {
        itemView.findViewById<LinearLayout>(R.id.layout_seen).apply {
            if (visible) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }
}
