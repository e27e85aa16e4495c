/*
 * Renders InstructionCount cells as numbered instruction rows, and each row's number is its
 * adapter position plus one. The row whose number equals the cell's count is treated as the last
 * one: its connector bar is hidden and its description loses its padding.
 */
package com.seltafen.fitness.ui.workout.exercisedetail.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.pdora.app.R.id as ViewIds
import app.exercise.detail.InstructionCount
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class ExerciseInstructionDelegate :
    AbsListItemAdapterDelegate<InstructionCount, Cell, ExerciseInstructionDelegate.CardAdapterViewHolder>() {
    var pos = 0
    var size = 0

    /**
     * Along with the type check, this stores the queried position and the list size in pos and
     * size, so those fields hold whatever the latest check saw.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, pos: Int): Boolean {
        this.pos = pos
        this.size = items.size
        return item is InstructionCount
    }

    override fun onBindViewHolder(item: InstructionCount, holder: CardAdapterViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): CardAdapterViewHolder {
        return CardAdapterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.card_exercise_instruction_item, parent, false)
        )
    }

    class CardAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(exerciseInstructionCell: InstructionCount) {
            itemView.findViewById<TextView>(ViewIds.pointNoText).apply {
                text = ("${adapterPosition + 1}")
            }
            itemView.findViewById<TextView>(ViewIds.instructionDescText).apply {
                text = exerciseInstructionCell.instruction
            }
            // Example: with count 3, the row at adapter position 2 shows "3" and matches, so that
            // row hides the bar and clears its padding.
            if (adapterPosition + 1 == exerciseInstructionCell.count) {
                itemView.findViewById<View>(ViewIds.bar).visibility =
                    View.GONE
                itemView.findViewById<TextView>(ViewIds.instructionDescText).apply {
                    setPadding(0, 0, 0, 0)
                }
            }
        }
    }
}
