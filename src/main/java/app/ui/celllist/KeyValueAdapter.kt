/*
 * Shows ListDisplayCell items as a key/value row from cell_key_value, with an optional bottom
 * border. A full bind sets the key, the value and the border. When RecyclerView delivers payloads,
 * only the value text is replaced, taken from the first payload, which must be a
 * CellListDisplayPayload or the cast fails.
 */
package app.ui.celllist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapter.item.Cell
import app.ui.cell.ListDisplayCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class KeyValueAdapter : AbsListItemAdapterDelegate<ListDisplayCell, Cell, KeyValueAdapter.KeyValueViewHolder>() {

    /**
     * For example, notifyItemChanged(pos, CellListDisplayPayload("12")) arrives here with one
     * payload and rewrites tvValue to 12, while the key and the border stay as last bound; later
     * payloads in the list are ignored.
     */
    override fun onBindViewHolder(item: ListDisplayCell, holder: KeyValueViewHolder, payloads: MutableList<Any>) {
        // A payload only updates the value text
        if (payloads.isEmpty() || payloads.size <= 0) holder.bind(item.key, item.value, item.border) else holder.itemView.findViewById<AppCompatTextView>(R.id.tvValue).text = (payloads[0] as CellListDisplayPayload).value
    }

    override fun onCreateViewHolder(parent: ViewGroup): KeyValueViewHolder {
        return KeyValueViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_key_value, parent, false))
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is  ListDisplayCell
    }

    class KeyValueViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

        fun bind(key: String, value: String, showBottomBorder: Boolean){
            itemView.findViewById<AppCompatTextView>(R.id.tvKey).text = key
            itemView.findViewById<AppCompatTextView>(R.id.tvValue).text = value
            // INVISIBLE rather than GONE keeps the border's space in the layout, and both states
            // are set so a recycled row does not keep the previous item's border.
            if (showBottomBorder) itemView.findViewById<View>(R.id.bottomBorder).visibility = (View.VISIBLE)
            else itemView.findViewById<View>(R.id.bottomBorder).visibility = (View.INVISIBLE)
        }
    }
}
