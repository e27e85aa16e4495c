/*
 * Renders the user-reps variant of the card header for CountLabelCell items from its own layout,
 * writing the count and the uppercased label. Unlike WorkoutDetailCardHeaderDelegate, it shows
 * every non-null label, the default set type included.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import app.adapter.item.Cell
import app.exercise.cell.CountLabelCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import java.util.Locale

class WorkoutDetailUserRepsCardHeaderDelegate : AbsListItemAdapterDelegate<CountLabelCell, Cell, WorkoutDetailUserRepsCardHeaderDelegate.WorkoutDetailCardHeaderViewHolder>() {

    /**
     * Same type check as WorkoutDetailCardHeaderDelegate, so both accept the same cells.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is CountLabelCell
    }

    override fun onBindViewHolder(item: CountLabelCell, holder: WorkoutDetailCardHeaderViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): WorkoutDetailCardHeaderViewHolder {
        return WorkoutDetailCardHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.workout_detail_user_reps_card_header, parent, false))
    }

    class WorkoutDetailCardHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(workoutDetailCardHeaderCell: CountLabelCell) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvRepsCount).text = workoutDetailCardHeaderCell.count.toString()
            // A null label becomes "" so a reused holder is cleared; uppercasing uses the device
            // locale, so "amrap" shows "AMRAP", while a Turkish locale maps "i" to "İ".
            itemView.findViewById<AppCompatTextView>(ViewIds.tvType).text = workoutDetailCardHeaderCell.label?.uppercase(Locale.getDefault()) ?: ""
        }
    }
}
