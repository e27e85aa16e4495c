/*
 * Draws the separator row between exercises for CardioCardToggleCell items: an optional title and
 * a vertical bar that follows the cell's enabled flag. isForViewType selects the row by type,
 * onCreateViewHolder inflates the separator layout, and onBindViewHolder passes the title and flag
 * to bind.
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
import app.exercise.cell.CardioCardToggleCell
import com.seltafen.base.utils.ViewUtils.setVisible
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class WorkoutDetailExerciseSeparatorDelegate :
    AbsListItemAdapterDelegate<CardioCardToggleCell, Cell, WorkoutDetailExerciseSeparatorDelegate.WorkoutDetailExerciseSeparatorViewHolder>() {

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is CardioCardToggleCell
    }

    override fun onBindViewHolder(item: CardioCardToggleCell, holder: WorkoutDetailExerciseSeparatorViewHolder, payloads: MutableList<Any>) {
        holder.bind(item.title, item.enabled)
    }

    override fun onCreateViewHolder(parent: ViewGroup): WorkoutDetailExerciseSeparatorViewHolder {
        return WorkoutDetailExerciseSeparatorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.workout_detail_exercise_seperator, parent, false))
    }

    class WorkoutDetailExerciseSeparatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The text is assigned before its visibility, so a null or empty title both clears reused
         * text and hides the view; the bar is toggled on its own, so a row may show only the bar,
         * only the title, both or neither.
         */
        fun bind(title: String?, enabled: Boolean) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseSeparator).text = title
            setVisible(!title.isNullOrEmpty(), itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseSeparator))
            setVisible(enabled, itemView.findViewById(ViewIds.vVerticalBar))
        }
    }
}
