/*
 * Renders a card header row that shows a count and an optional set-type label for CountLabelCell
 * items. isForViewType picks the row by cell type, onCreateViewHolder inflates the header layout,
 * and onBindViewHolder passes the cell to the holder's bind, which writes both text views.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.fitbud.data.WorkoutSetType
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import app.adapter.item.Cell
import app.exercise.cell.CountLabelCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import java.util.Locale

class WorkoutDetailCardHeaderDelegate : AbsListItemAdapterDelegate<CountLabelCell, Cell, WorkoutDetailCardHeaderDelegate.WorkoutDetailCardHeaderViewHolder>() {

    /**
     * WorkoutDetailUserRepsCardHeaderDelegate uses the same check, so both claim every
     * CountLabelCell.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is CountLabelCell
    }

    override fun onBindViewHolder(item: CountLabelCell, holder: WorkoutDetailCardHeaderViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): WorkoutDetailCardHeaderViewHolder {
        return WorkoutDetailCardHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.workout_detail_card_header, parent, false))
    }

    class WorkoutDetailCardHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(workoutDetailCardHeaderCell: CountLabelCell) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvRepsCount).text = workoutDetailCardHeaderCell.count.toString()
            val label = workoutDetailCardHeaderCell.label
            // A null or empty label, or one equal to WorkoutSetType.DEFAULT.value in any case, is
            // written as "" rather than skipped, so a reused holder drops the previous row's
            // label; "drop set" becomes "DROP SET" under the device locale.
            if (!label.isNullOrEmpty() && !label.equals(WorkoutSetType.DEFAULT.value, true)) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvType).text = label.uppercase(Locale.getDefault())
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvType).text = ""
            }
        }
    }
}
