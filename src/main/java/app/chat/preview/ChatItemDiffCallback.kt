/*
 * DiffUtil callback for chat items where identity uses equals, and contents count as unchanged
 * whenever both items share a runtime class.
 */
package app.chat.preview

import androidx.recyclerview.widget.DiffUtil
import com.seltafen.base.db.entities.UserChat

class ChatItemDiffCallback : DiffUtil.ItemCallback<UserChat>() {

    override fun areItemsTheSame(oldItem: UserChat, newItem: UserChat) = oldItem == newItem

    override fun areContentsTheSame(oldItem: UserChat, newItem: UserChat): Boolean {
        if (oldItem === newItem) return true
        return oldItem::class == newItem::class
    }
}
