/*
 * Renders a plain text message, with an optional date header, the body with links made clickable,
 * and the send time. bind sets every view on each call because the holder is reused, and a null
 * message hides the row.
 */
package app.chat.viewholder

import android.text.util.Linkify
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R.id as ChatResources
import app.chat.adapter.ChatAdapter
import app.util.DateFormatUtils
import app.util.ScreenUtils
import com.seltafen.base.db.entities.UserChat

class TextMessageViewHolder(
    view: View,
    interactionListener: ChatAdapter.InteractionListener
): RecyclerView.ViewHolder(view) {

    /**
     * A 12-hour pattern with an AM/PM marker, used for the time label.
     */
    private val timeFormat = "hh:mm a"

    fun bind(
        data: UserChat?,
        isNewDate: Boolean
    ) {
        if (data != null) {
            // The header appears only when the caller passes isNewDate, and is hidden otherwise so
            // a reused row drops an old date.
            if (isNewDate) {
                itemView.findViewById<AppCompatTextView>(ChatResources.tv_message_date).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ChatResources.tv_message_date).text =
                    DateFormatUtils.formatTimeForChat(data.date, "dd MMM yyyy")
            } else
                itemView.findViewById<AppCompatTextView>(ChatResources.tv_message_date).visibility = View.GONE

            (itemView.findViewById<AppCompatTextView>(ChatResources.tvMessage)
                .layoutParams as ConstraintLayout.LayoutParams).L =
                ((ScreenUtils.getScreenWidth() * 0.80)).toInt()

            itemView.findViewById<AppCompatTextView>(ChatResources.tvMessage).text =
                data.body

            itemView.findViewById<AppCompatTextView>(ChatResources.tvMessageTime).text =
                DateFormatUtils.formatTime(data.date, timeFormat)

            // Linkify works on the text already set, so it must follow the text assignment.
            // Linkify.ALL turns web addresses, email addresses and phone numbers in the body into
            // clickable spans.
            Linkify.addLinks(
                itemView.findViewById<AppCompatTextView>(ChatResources.tvMessage),
                Linkify.ALL
            )
            // Set last, to undo a hide left by an earlier bind of a null item.
            itemView.visibility = View.VISIBLE
        } else
            itemView.visibility = View.GONE
    }
}
