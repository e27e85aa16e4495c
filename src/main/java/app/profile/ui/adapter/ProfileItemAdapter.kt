/*
 * Renders the profile footer row: a left box and a right box built from the same
 * item_titled_spinner views. isForViewType claims only FooterCell items. bind copies each side's
 * text and shows that side's arrow only when it has a link. On tap it passes that side's text and
 * link to the optional onTextClick callback.
 */
package app.profile.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.profile.R
import app.ui.profile.cell.FooterCell
import kotlinx.android.synthetic.main.item_profile_footer.view.*
import kotlinx.android.synthetic.main.item_titled_spinner.view.*

class ProfileItemAdapter( private val onTextClick: ((String,String) -> Unit)? = null) :
    com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<FooterCell, Cell, ProfileItemAdapter.ProfileItemViewHolder>() {

    override fun onBindViewHolder(
        item: FooterCell, holder: ProfileItemViewHolder, payloads: List<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ProfileItemViewHolder {
        return ProfileItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_profile_footer, parent, false),onTextClick
        )
    }

    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean {
        return item is FooterCell
    }

    // Nested rather than inner, so it gets the callback through its constructor instead of from
    // the adapter.
    class ProfileItemViewHolder(itemView: View, private val onTextClick: ((String,String) -> Unit)?) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(item: FooterCell) {
            val footer = item.footer
            itemView.run {
                // Text is set only when non-blank. A null or blank value leaves the layout's
                // existing text in place.
                if (!footer.leftText.isNullOrBlank()) {
                    leftBox.tvItemText.setText(footer.leftText)
                }

                if (!footer.rightText.isNullOrBlank()) {
                    rightBox.tvItemText.setText(footer.rightText)
                }
                // A null or blank link hides this side's arrow, and a non-blank one shows it.
                if (!footer.leftLink.isNullOrBlank()) {
                    leftBox.ivNext.setVisibility(View.VISIBLE)
                } else {
                    leftBox.ivNext.setVisibility(View.GONE)
                }

                if (!footer.rightLink.isNullOrBlank()) {
                    rightBox.ivNext.setVisibility(View.VISIBLE)
                } else {
                    rightBox.ivNext.setVisibility(View.GONE)
                }
                // The tap does nothing when the link is null or no callback was given. Otherwise
                // it calls onTextClick with the text first and the link second.
                leftBox.setOnClickListener {
                    if (footer.leftLink != null) {
                        onTextClick?.invoke(footer.leftText!!,footer.leftLink!!)
                    }
                }
                rightBox.setOnClickListener {
                    if (footer.rightLink != null) {
                        onTextClick?.invoke(footer.rightText!!,footer.rightLink!!)
                    }
                }
            }
        }
    }
}
