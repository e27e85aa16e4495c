/*
 * Shows a loading row wherever an EmptyMealEntry cell appears in the list. The entry carries
 * nothing to display, so the adapter only inflates item_fdc_loader, and binding leaves the view as
 * inflated.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.fitness.fooditem.EmptyMealEntry
import com.pdora.app.R
import app.adapter.item.Cell

class LoaderAdapter: com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<EmptyMealEntry, Cell, LoaderAdapter.LoaderViewHolder>() {
    override fun onBindViewHolder(
        cellItem: EmptyMealEntry,
        holder: LoaderViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(cellItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): LoaderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fdc_loader, parent, false)
        return LoaderViewHolder(view)
    }

    /**
     * Matching is by type alone, so every EmptyMealEntry gets the loader, at any position.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean =
        item is EmptyMealEntry

    inner class LoaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cellItem: EmptyMealEntry) {
            // Loader doesn't need binding
        }
    }
}
