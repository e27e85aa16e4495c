/*
 * Draws each EmptyFoodEntry in a shared Cell list as an "add category" row, using the
 * adapter-delegates pattern for RecyclerView. isForViewType claims the EmptyFoodEntry positions
 * and onCreateViewHolder inflates the row layout. bind only attaches a click that passes the entry
 * to the CellSelectListener given to the adapter.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate as DelegateAdapter
import com.seltafen.fitness.fooditem.EmptyFoodEntry
import com.pdora.app.R

class AddCategoryAdapter(val onCellSelectListener: CellSelectListener) : DelegateAdapter<EmptyFoodEntry, Cell, AddCategoryAdapter.AddCategoryViewHolder>() {

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is EmptyFoodEntry
    }

    override fun onCreateViewHolder(parent: ViewGroup): AddCategoryViewHolder {
        return AddCategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_add_category, parent, false))
    }

    override fun onBindViewHolder(item: EmptyFoodEntry, holder: AddCategoryViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    /**
     * This is an inner class so the holder can reach the adapter's onCellSelectListener.
     */
    inner class AddCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: EmptyFoodEntry) {
            // The listener is set again on every bind, so a recycled row reports the entry it
            // shows now and not an earlier one.
            itemView.setOnClickListener {
                onCellSelectListener.onCellSelected(item)
            }
        }
    }
}
