/*
 * Draws each HeaderItem as a section heading in the nutrition picker list. The delegate claims
 * HeaderItem positions, inflates the header layout and copies the item's header text into the
 * single text view.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate as DelegateAdapter
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.HeaderItem
import com.pdora.app.R

class NutritionHeaderAdapter : DelegateAdapter<HeaderItem, Cell, NutritionHeaderAdapter.NutritionHeaderViewHolder>() {

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is HeaderItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): NutritionHeaderViewHolder {
        return NutritionHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_nutrition_picker_header, parent, false))
    }

    override fun onBindViewHolder(item: HeaderItem, holder: NutritionHeaderViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    /**
     * This holder is a plain nested class because it uses no adapter state.
     */
    class NutritionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(headerCell: HeaderItem) {
            // The header is shown as given. There are no click handlers on this row.
            itemView.findViewById<AppCompatTextView>(ViewIds.pickerHeader).text = headerCell.header
        }
    }
}
