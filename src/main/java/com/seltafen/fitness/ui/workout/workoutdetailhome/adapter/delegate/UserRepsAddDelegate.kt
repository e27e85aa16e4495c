/*
 * Shows an add-new-set row whose only behavior is a click that calls onAddSet on the listener
 * passed to the constructor; no data from the cell is displayed.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.seltafen.fitness.ui.workout.ExerciseRepsAddNewCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R

class UserRepsAddDelegate(private val onAddSetClickListener: OnAddSetClickListener) :
    AbsListItemAdapterDelegate<ExerciseRepsAddNewCell, Cell, UserRepsAddDelegate.ExerciseRepsEditHolder>() {
    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean =
        item is ExerciseRepsAddNewCell

    override fun onBindViewHolder(
        item: ExerciseRepsAddNewCell,
        holder: ExerciseRepsEditHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ExerciseRepsEditHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.workout_reps_add_new,
            parent,
            false
        )
        return ExerciseRepsEditHolder(itemView)
    }


    /**
     * An inner class so the holder can reach the delegate's onAddSetClickListener.
     */
    inner class ExerciseRepsEditHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cell: ExerciseRepsAddNewCell) {
            // The listener is set again on each bind, replacing the previous one, so a recycled
            // row still triggers the same callback; the cell argument is not read.
            itemView.setOnClickListener {
                onAddSetClickListener.onAddSet()
            }
        }
    }
}
