/*
 * Renders UserInputSeparatorCell items as a divider line from cell_view_separator, inset on the
 * left unless the cell asks for full width. The delegate matches only that cell type and binds on
 * every update, ignoring payloads.
 */
package app.ui.celllist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapter.item.Cell
import app.ui.cell.UserInputSeparatorCell
import app.util.ContextUtils
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class ViewSeparatorAdapter : AbsListItemAdapterDelegate<UserInputSeparatorCell, Cell, ViewSeparatorAdapter.ViewSeparatorViewHolder>() {
    override fun onBindViewHolder(item: UserInputSeparatorCell, holder: ViewSeparatorViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewSeparatorViewHolder =
            ViewSeparatorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_view_separator, parent,false))
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is UserInputSeparatorCell
    }
    class ViewSeparatorViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item : UserInputSeparatorCell){
            val viewSeparator = itemView.findViewById<View>(R.id.view_separator)
            val params = viewSeparator.layoutParams as ConstraintLayout.LayoutParams
            // Both cases set the margins explicitly, so a recycled holder does not keep the
            // previous item's inset; ContextUtils converts the 15 dp to pixels for the view's
            // density.
            if (!item.fullWidth) params.setMargins(ContextUtils.dipToPixels(itemView.context,15f),0,0,0) else params.setMargins(0,0,0,0)
        }
    }
}
