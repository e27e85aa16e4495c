/*
 * Displays a DetailsItem cell as one text line in the unordered-point details card, taking the
 * text from the item's details. The delegate claims only DetailsItem cells, inflates the card
 * without attaching it, and binds each item without using payloads.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.DetailsItem
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class UnorderedPointAdapter :
    AbsListItemAdapterDelegate<DetailsItem, Cell, UnorderedPointAdapter.UnorderedPointViewHolder>() {
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is DetailsItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): UnorderedPointViewHolder {
        return LayoutInflater.from(parent.context).inflate(
            R.layout.card_unordered_point_details,
            parent, false
        ).let {
            UnorderedPointViewHolder(it)
        }
    }

    override fun onBindViewHolder(
        item: DetailsItem,
        holder: UnorderedPointViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)

    }

    class UnorderedPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: DetailsItem) {
            itemView.apply {
                // Assigning on every bind overwrites any text left by the recycled row's previous
                // item, including when details is empty.
                findViewById<TextView>(ViewIds.tvDesc).text = item.details
            }
        }
    }
}
