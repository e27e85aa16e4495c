/*
 * Renders SeparatorCell items as a spacer row whose height comes from the cell and whose top and
 * bottom borders are shown together or not at all. The delegate takes only SeparatorCell items,
 * inflates cell_separator and does a full bind on every update, ignoring payloads.
 */
package app.ui.celllist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapter.item.Cell
import app.ui.cell.SeparatorCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class SeparatorAdapter : AbsListItemAdapterDelegate<SeparatorCell, Cell, SeparatorAdapter.SeparatorViewHolder>() {

    override fun onBindViewHolder(item: SeparatorCell, holder: SeparatorViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): SeparatorViewHolder {
        return SeparatorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_separator, parent, false))
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is SeparatorCell
    }

    class SeparatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bind(item: SeparatorCell){
            // Height is given in dp, converted to pixels
            val scale = itemView.context.resources.displayMetrics.density
            // Adding 0.5 before toInt rounds to the nearest pixel instead of truncating: 3 dp at
            // density 2.625 is 7.875, plus 0.5 gives 8.375, so the height is 8 px.
            val pixels = item.separatorHeight * scale + 0.5f
            (itemView.findViewById<ConstraintLayout>(R.id.clSeperator).layoutParams).height = pixels.toInt()
            // GONE means the borders take no space. Both borders are set in each branch because a
            // recycled holder may still show the previous item's borders.
            if (item.borders){
                itemView.findViewById<View>(R.id.topBorder).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.bottomBorder).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.topBorder).visibility = View.GONE
                itemView.findViewById<View>(R.id.bottomBorder).visibility = View.GONE
            }

        }
    }
}
