/*
 * Draws the divider row for a ToggleItem cell, choosing one of two layouts from the pickerStyle
 * flag given at construction. An enabled item shows the OR label and hides the plain separator
 * line. A disabled item shows the line and hides the label, so exactly one of the two is visible.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.seltafen.base.utils.ViewUtils.setVisible
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.ToggleItem
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class SeparatorAdapter(private val pickerStyle: Boolean = false) :
    AbsListItemAdapterDelegate<ToggleItem, Cell, SeparatorAdapter.SeparatorViewHolder>() {
    override fun onBindViewHolder(
        item: ToggleItem,
        holder: SeparatorViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): SeparatorViewHolder {
        return LayoutInflater.from(parent.context).inflate(
            if (pickerStyle) R.layout.item_meal_picker_separator else R.layout.layout_item_suggested_meal_seperator,
            parent,
            false
        ).let {
            SeparatorViewHolder(
                it
            )
        }
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is ToggleItem
    }

    class SeparatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Returns whether the separator line is shown, which is true exactly when the item is
         * disabled. onBindViewHolder discards the value.
         */
        fun bind(item: ToggleItem): Boolean {
            return itemView.run {
                findViewById<AppCompatTextView>(ViewIds.holderOR).setVisible(item.isEnabled)
                val showSeparator = !item.isEnabled
                findViewById<View>(ViewIds.holderSeparator).setVisible(showSeparator)
                showSeparator
            }
        }
    }
}
