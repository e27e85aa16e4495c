/*
 * Renders FlexCell items as chip-like rows inside a delegate-based list adapter and reports taps
 * back to the owner by position. The delegate claims only FlexCell items and inflates item_flex
 * for each holder. Each bind redraws the whole row from the cell's isCancelable and isSelected
 * flags and attaches fresh click listeners. Taps report the holder's current adapter position, not
 * the position it had at bind time, so callers must look the item up in their own list.
 */
package app.editor.tiles.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.model2.FlexCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

/**
 * Both callbacks receive the adapter position of the tapped row. Which one fires for a row tap
 * depends on the cell's isCancelable flag.
 */
class FlexItemAdapter(
    private val onItemClick: (position: Int) -> Unit,
    private val onDeleteItemClick: (position: Int) -> Unit
) :
    AbsListItemAdapterDelegate<FlexCell, Cell, FlexItemAdapter.FlexItemViewHolder>() {

    override fun onBindViewHolder(item: FlexCell, holder: FlexItemViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): FlexItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_flex, parent, false
        )
        return FlexItemViewHolder(view, onItemClick, onDeleteItemClick)
    }

    /**
     * Returning true only for FlexCell leaves every other Cell subtype to the other delegates
     * registered with the same manager.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is FlexCell
    }

    class FlexItemViewHolder(
        itemView: View,
        private val onItemClick: (position: Int) -> Unit,
        private val onDeleteItemClick: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: FlexCell) {
            val position = this.position
            val itemText = itemView.findViewById<AppCompatTextView>(R.id.tvFlexItem)
            itemText.text = item.value

            // Cancelable cells show the circular view and the cross icon. Other cells hide both
            // with GONE, so they take no space, and their text gets 5 pixels of horizontal padding
            // on each side.
            if (item.isCancelable) {
                itemView.findViewById<View>(R.id.circularView).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.ivCross).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.circularView).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.ivCross).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tvFlexItem).setPadding(5, 0, 5, 0)
            }

            // Background, text colour and font are set in both branches because a recycled holder
            // keeps whatever the previous bind applied.
            if (item.isSelected) {
                itemView.setBackgroundResource(R.drawable.bg_selected_white_curved_plain)
                itemView.findViewById<AppCompatTextView>(R.id.tvFlexItem)
                    .setTextColor(itemView.resources.getColor(R.color.dark_cyan))
                itemView.findViewById<AppCompatTextView>(R.id.tvFlexItem).typeface =
                    ResourcesCompat.getFont(this.itemView.context, R.font.pragatti_bold)
            } else {
                itemView.setBackgroundResource(R.drawable.bg_unselected_white_border)
                itemView.findViewById<AppCompatTextView>(R.id.tvFlexItem)
                    .setTextColor(itemView.resources.getColor(R.color.tex_font))
                itemView.findViewById<AppCompatTextView>(R.id.tvFlexItem).typeface =
                    ResourcesCompat.getFont(this.itemView.context, R.font.pragatti)
            }
            // A row tap deletes when the cell is cancelable and selects it otherwise. NO_POSITION
            // means the holder is no longer tied to an adapter position, for example after removal
            // before layout runs, so the tap is dropped.
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                if (item.isCancelable) {
                    onDeleteItemClick(position)
                } else {
                    onItemClick(position)
                }
            }
            // The circular view is a second delete target that ignores isCancelable. It only
            // receives taps when it is visible, which is only for cancelable cells.
            itemView.findViewById<View>(R.id.circularView).setOnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                onDeleteItemClick(position)
            }
        }
    }
}
