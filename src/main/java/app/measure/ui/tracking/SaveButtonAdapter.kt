/*
 * Renders a save button as the row for any PlaceholderCell. A tap on the button calls the
 * OnSaveListener given to the constructor. The holder is an inner class, so its click handler
 * reaches that listener through the enclosing adapter instead of taking it as a parameter.
 */
package app.measure.ui.tracking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.measure.R
import app.ui.profile.cell.input.PlaceholderCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class SaveButtonAdapter(val onSaveListener: OnSaveListener) :
    AbsListItemAdapterDelegate<PlaceholderCell, Cell, SaveButtonAdapter.SaveButtonHolder>() {
    override fun onBindViewHolder(
        item: PlaceholderCell,
        holder: SaveButtonHolder,
        payloads: MutableList<Any>
    ) {
        // The row shows no data from the cell, so bind takes no item. Each bind sets the click
        // listener again, replacing the one set before.
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup): SaveButtonHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_save_button, parent, false)
        return SaveButtonHolder(view)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is PlaceholderCell
    }

    inner class SaveButtonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
                onSaveListener.onSave()
            }
        }
    }
}
