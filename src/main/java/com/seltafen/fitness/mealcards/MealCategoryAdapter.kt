/*
 * Draws each TagKeyEntry as a meal category that can be picked. The delegate claims TagKeyEntry
 * positions and inflates the picker row. bind writes the entry's tag value as the label and routes
 * taps back through the CellSelectListener given to the adapter.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate as DelegateAdapter
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.TagKeyEntry
import com.pdora.app.R

/**
 * Adapter to show the meal categories that can be picked.
 */
class MealCategoryAdapter(val onCellSelectListener: CellSelectListener) : DelegateAdapter<TagKeyEntry, Cell, MealCategoryAdapter.MealCategoryViewHolder>() {

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is TagKeyEntry
    }

    override fun onCreateViewHolder(parent: ViewGroup): MealCategoryViewHolder {
        return MealCategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_meal_category_pick, parent, false))
    }

    override fun onBindViewHolder(item: TagKeyEntry, holder: MealCategoryViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    /**
     * This is an inner class so bind can reach the adapter's onCellSelectListener without holding
     * its own copy.
     */
    inner class MealCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TagKeyEntry) {
            // The label comes straight from the tag's value, with no formatting.
            itemView.findViewById<AppCompatTextView>(ViewIds.mealCategory).text = item.tag.value
            // The listener is replaced on each bind, so a recycled row reports the entry it
            // currently shows.
            itemView.setOnClickListener {
                onCellSelectListener.onCellSelected(item)
            }
        }
    }
}
