/*
 * Binds the footer row of a cardio card. The adapter routes CardioCardFooterCell items here and
 * onCreateViewHolder inflates cardio_card_footer. bind then writes the cell's title and toggles
 * the bar below it from showBelowBar.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.toggleVisibility as setVisible
import app.exercise.cell.CardioCardFooterCell
import com.pdora.app.R.id as ViewIds
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R

class CardioFooterDelegate :
    AbsListItemAdapterDelegate<CardioCardFooterCell, Cell, CardioFooterDelegate.CardioFooterFooterViewHolder>() {
    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean =
        item is CardioCardFooterCell

    override fun onBindViewHolder(
        item: CardioCardFooterCell,
        holder: CardioFooterFooterViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): CardioFooterFooterViewHolder {
        // attachToRoot is false since RecyclerView attaches the row itself.
        val layout = LayoutInflater.from(parent.context).inflate(
            R.layout.cardio_card_footer,
            parent,
            false
        )
        return CardioFooterFooterViewHolder(layout)
    }

    class CardioFooterFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cardioCardFooterCell: CardioCardFooterCell) {
            itemView.findViewById<TextView>(ViewIds.title).text = cardioCardFooterCell.title
            // Visibility is set on every bind, for both true and false, so a recycled holder never
            // keeps the bar state of the row it showed before.
            itemView.findViewById<View>(ViewIds.vBelowBar).setVisible(cardioCardFooterCell.showBelowBar)
        }
    }
}
