/*
 * Adapter delegate that shows BaseButtonCell items as a single button. isForViewType picks those
 * cells out of the Cell list, and onCreateViewHolder inflates the layout. onBindViewHolder puts
 * the cell's text on the button and wires the button to the shared onClick callback.
 */
package app.ui.celllist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.core.R
import app.ui.cell.BaseButtonCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

/**
 * The one onClick lambda goes to every holder this delegate creates, so all button cells call the
 * same callback, and it receives no cell or position.
 */
class ButtonCellDelegate(private val onClick: () -> Unit) :
    AbsListItemAdapterDelegate<BaseButtonCell, Cell, ButtonCellDelegate.ButtonViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): ButtonViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_button_cell, parent, false)
        return ButtonViewHolder(view, onClick)
    }

    override fun isForViewType(
        item: Cell,
        items: MutableList<Cell>,
        position: Int
    ): Boolean {
        return item is BaseButtonCell
    }

    override fun onBindViewHolder(
        item: BaseButtonCell,
        holder: ButtonViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item.buttonText)
    }

    class ButtonViewHolder(
        itemView: View,
        private val onClick: () -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(buttonText: String) {
            with(itemView) {
                itemView.findViewById<Button>(R.id.cellButton).text = buttonText
                // The listener is set again on every bind, which replaces any listener left on a
                // recycled view.
                itemView.findViewById<Button>(R.id.cellButton).setOnClickListener { onClick() }
            }
        }
    }
}
