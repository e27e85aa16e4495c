/*
 * Renders TitleCell items of a Cell list as note rows. isForViewType claims any TitleCell, and
 * onCreateViewHolder inflates item_note. onBindViewHolder hands the cell's TitleModel to
 * NoteViewHolder, which writes the title into tvTitle.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.cell.item.TitleCell
import app.core.R
import app.data.model.TitleModel
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class NoteDelegate : AbsListItemAdapterDelegate<TitleCell, Cell, NoteDelegate.NoteViewHolder>() {

    class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(titleModel: TitleModel) {
            itemView.apply {
                findViewById<AppCompatTextView>(R.id.tvTitle).text = titleModel.title
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): NoteViewHolder {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the row
        // still gets layout params from the parent.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_note, parent, false)
        return NoteViewHolder(view)
    }

    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean {
        return item is TitleCell
    }

    override fun onBindViewHolder(
        item: TitleCell,
        holder: NoteViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item.titleModel)
    }
}
