/*
 * Renders a card header row in a RecyclerView list of Cell items. The adapter asks isForViewType
 * which delegate owns a cell, then calls onCreateViewHolder to inflate the cardio_card_header
 * layout. Next it calls onBindViewHolder, which hands the CardioCardHeaderCell to the holder to
 * copy its title into the title view.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.exercise.cell.CardioCardHeaderCell
import com.pdora.app.R.id as ViewIds
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R

class CardioCardHeaderDelegate :
    AbsListItemAdapterDelegate<CardioCardHeaderCell, Cell, CardioCardHeaderDelegate.CardioCardHeaderViewHolder>() {
    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean =
        item is CardioCardHeaderCell

    override fun onBindViewHolder(
        item: CardioCardHeaderCell,
        holder: CardioCardHeaderViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): CardioCardHeaderViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the layout's params are resolved against it.
        val layout = LayoutInflater.from(parent.context).inflate(
            R.layout.cardio_card_header,
            parent,
            false
        )

        return CardioCardHeaderViewHolder(layout)
    }

    class CardioCardHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cardioCardHeaderCell: CardioCardHeaderCell) {
            itemView.findViewById<TextView>(ViewIds.title).text = cardioCardHeaderCell.title
        }
    }
}
