/*
 * Draws LineSeperatorCell items, imported as LineSeparatorCell, in a RecyclerView using the
 * cell_button layout, with margins on the separator view chosen from the cell's flags.
 * isForViewType sends only those cells to this delegate, onCreateViewHolder inflates the row, and
 * onBindViewHolder passes the cell to the holder and ignores payloads.
 */
package app.ui.celllist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapter.item.Cell
import app.cell.item.LineSeperatorCell as LineSeparatorCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class ButtonAdapter : AbsListItemAdapterDelegate<LineSeparatorCell, Cell, ButtonAdapter.ButtonViewHolder>() {

    override fun onBindViewHolder(item: LineSeparatorCell, holder: ButtonViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ButtonViewHolder {
        return ButtonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_button, parent, false))
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is LineSeparatorCell
    }

    class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: LineSeparatorCell){

            val button = itemView.findViewById<AppCompatButton>(R.id.button)
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            // The flags are checked in turn, and each match replaces the separator's params, so
            // the last true flag wins: with marginLeft and marginBoth both true, there are 15 px
            // on each side. setMargins takes pixels. If no flag is set, the separator keeps the
            // params it already had.
            if (item.marginLeft){
                params.setMargins(15,0,0,0)
                itemView.findViewById<View>(R.id.seperator).layoutParams = params
            }
            if (item.marginRight){
                params.setMargins(0,0,15,0)
                itemView.findViewById<View>(R.id.seperator).layoutParams = params
            }
            if (item.marginBoth){
                params.setMargins(15,0,15,0)
                itemView.findViewById<View>(R.id.seperator).layoutParams = params
            }
        }
    }
}
