/*
 * Sizes the spacer view between workout cards from a CountCell, whose count is read as a dimension
 * resource id and not as a number of items. onCreateViewHolder inflates the separator layout, and
 * onBindViewHolder hands the count to bind, which turns it into pixels.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import app.adapter.item.Cell
import app.exercise.cell.CountCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class WorkoutDetailCardSeperatorDelegate : AbsListItemAdapterDelegate<CountCell, Cell, WorkoutDetailCardSeperatorDelegate.WorkoutDetailCardSeperatorViewHolder>() {

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is CountCell
    }

    override fun onBindViewHolder(item: CountCell, holder: WorkoutDetailCardSeperatorViewHolder, payloads: MutableList<Any>) {
        holder.bind(item.count)
    }

    override fun onCreateViewHolder(parent: ViewGroup): WorkoutDetailCardSeperatorViewHolder {
        return WorkoutDetailCardSeperatorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.workout_detail_card_seperator, parent, false))
    }

    class WorkoutDetailCardSeperatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(heightRes: Int) {
            // count must be a dimension resource id, or getDimensionPixelSize throws
            // Resources.NotFoundException; the result is rounded to whole pixels, with a non-zero
            // size kept at least 1.
            itemView.findViewById<View>(ViewIds.vCardSeparator).layoutParams.height = itemView.resources.getDimensionPixelSize(heightRes)
        }
    }
}
