/*
 * Shows the start button row for an EmptyCell and reports each tap through the constructor's
 * callback. The delegate passes that callback into every holder it creates, and bind does nothing
 * but wire the button's click listener.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.exercise.cell.EmptyCell
import com.pdora.app.R.id as ViewIds
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R

class WorkoutDetailButtonDelegate(val onStartClick: (EmptyCell) -> Unit) :
    AbsListItemAdapterDelegate<EmptyCell, Cell, WorkoutDetailButtonDelegate.WorkoutDetailButtonDelegateViewHolder>() {

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean =
        item is EmptyCell

    override fun onCreateViewHolder(parent: ViewGroup): WorkoutDetailButtonDelegateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.workout_detail_button, parent, false)
        return WorkoutDetailButtonDelegateViewHolder(view, onStartClick)
    }

    override fun onBindViewHolder(
        item: EmptyCell,
        holder: WorkoutDetailButtonDelegateViewHolder,
        payloads: MutableList<Any>
    ) {
        // The bound item isn't passed on, because the holder keeps no per-item state.
        holder.bind()
    }

    class WorkoutDetailButtonDelegateViewHolder(
        itemView: View,
        private val onStartClick: (EmptyCell) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            itemView.findViewById<Button>(ViewIds.btnStart).setOnClickListener {
                // The callback receives a new EmptyCell on each tap, not the item that was bound,
                // so a listener cannot tell taps apart by cell identity.
                onStartClick.invoke(
                    EmptyCell()
                )
            }
        }
    }
}
