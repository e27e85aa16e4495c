/*
 * Shows a SocialLinkCell as a tappable title row inflated from item_key_value_pair and matched by
 * type in isForViewType. The view holder sets the title, shows the bottom border only for primary
 * cells, and passes the cell's socialLink string to the optional callback when the row is tapped.
 */
package app.ui.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.ui.profile.R
import app.ui.profile.cell.social.SocialLinkCell

class KeyValueAdapter(
    private val onItemClick: ((String) -> Unit)?,
) : com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<SocialLinkCell, Cell, KeyValueAdapter.KeyValueViewHolder>() {

    override fun onBindViewHolder(
        item: SocialLinkCell,
        viewHolder: KeyValueViewHolder,
        payloads: MutableList<Any>
    ) {
        viewHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): KeyValueViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_key_value_pair, parent, false)
        return KeyValueViewHolder(v, onItemClick)
    }

    override fun isForViewType(
        item: Cell,
        items: MutableList<Cell>,
        position: Int
    ) = item is SocialLinkCell

    class KeyValueViewHolder(
        itemView: View,
        private val onItemClick: ((String) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: SocialLinkCell) = with(itemView) {
            findViewById<AppCompatTextView>(R.id.tvKey)?.apply {
                text = item.title
            }

            // Both branches set visibility because a recycled holder may still carry a hidden
            // border from a non-primary cell.
            if (item.primary) {
                findViewById<View>(R.id.bottomBorder)?.isVisible = true
            } else {
                findViewById<View>(R.id.bottomBorder)?.isGone = true
            }

            // The listener sits on the root item view, so a tap anywhere in the row counts; with a
            // null callback the tap does nothing.
            setOnClickListener {
                // Handle value click event
                onItemClick?.invoke(item.socialLink)
            }
        }
    }
}
