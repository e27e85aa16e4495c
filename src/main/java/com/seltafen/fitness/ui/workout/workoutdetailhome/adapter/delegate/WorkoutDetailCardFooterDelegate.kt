/*
 * Renders the rest-time footer of a workout card from a CardioCardTextCell: the cell's text
 * followed by " sec", and beneath it a bar shown only when the cell is highlighted. The delegate
 * only inflates the layout and hands the item to the holder. Nothing is reported back to the
 * caller.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.exercise.cell.CardioCardTextCell
import com.pdora.app.R.id as ViewIds
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R

class WorkoutDetailCardFooterDelegate : AbsListItemAdapterDelegate<CardioCardTextCell, Cell, WorkoutDetailCardFooterDelegate.WorkoutDetailCardFooterViewHolder>() {

    override fun isForViewType(
        item: Cell,
        items: List<Cell>,
        position: Int
    ): Boolean = item is CardioCardTextCell

    override fun onCreateViewHolder(parent: ViewGroup): WorkoutDetailCardFooterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.workout_detail_card_footer, parent, false)
        return WorkoutDetailCardFooterViewHolder(view)
    }

    override fun onBindViewHolder(
        item: CardioCardTextCell,
        holder: WorkoutDetailCardFooterViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    class WorkoutDetailCardFooterViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(workoutDetailCardFooterCell: CardioCardTextCell) {
            val tvRestCount = itemView.findViewById<AppCompatTextView>(ViewIds.tvRestCount)
            // The text is used as is, so a cell text of "30" shows "30 sec".
            tvRestCount.text = workoutDetailCardFooterCell.text + " sec"

            val vBelowBar = itemView.findViewById<View>(ViewIds.vBelowBar)
            // Both branches set the bar's visibility, so a recycled holder never keeps the bar
            // from a previously highlighted cell.
            if (workoutDetailCardFooterCell.highlighted) {
                vBelowBar.visibility = View.VISIBLE
            } else {
                vBelowBar.visibility = View.GONE
            }

        }
    }
}
