/*
 * Shows a section heading in the nutrition picker list. isForViewType claims HeaderToggleItem
 * cells, item_nutrition_picker_header is inflated for each, and bind copies the item's header text
 * into the pickerHeader view. No other data on the item is read here.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.HeaderToggleItem
import com.pdora.app.R
import app.adapter.item.Cell

class PickerHeaderAdapter : com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<HeaderToggleItem, Cell, PickerHeaderAdapter.PickerHeaderViewHolder>() {

    override fun onBindViewHolder(cellItem: HeaderToggleItem, holder: PickerHeaderViewHolder, payloads: MutableList<Any>) {
        holder.bind(cellItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): PickerHeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nutrition_picker_header, parent, false)
        return PickerHeaderViewHolder(view)
    }

    /**
     * Selection is by type only, so position and neighbouring cells play no part.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is HeaderToggleItem
    }

    class PickerHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The text is replaced on every bind, so a recycled header never shows stale text.
         */
        fun bind(headerCell: HeaderToggleItem) {
            itemView.findViewById<AppCompatTextView>(ViewIds.pickerHeader).text = headerCell.header
        }

    }
}
