/*
 * Renders one editable set row of a workout list and writes the user's edits straight back into
 * the bound RepWeightEditCell. The adapter-delegates library sends each RepWeightEditCell to this
 * delegate, which inflates the row layout and hands the cell to the holder's bind. Binding labels
 * the row by its adapter position and shows the weight fields only for the reps-with-weight
 * metric. It then fills both inputs from the cell and attaches fresh text watchers. Each holder
 * keeps its last two watchers so a rebind can detach them first, and the cell itself is the state
 * the list reads back later.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.NumberUtils
import app.sync.model.MeasurementUnits
import app.workout.enums.MetricType
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.workout.RepWeightEditCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R
import kotlin.math.roundToInt

class UserRepsEditDelegate : AbsListItemAdapterDelegate<RepWeightEditCell, Cell, UserRepsEditDelegate.ExerciseRepsEditHolder>() {

    /**
     * Claims an item purely by its type, with no check on position or on the rest of the list.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int) =
        item is RepWeightEditCell

    override fun onCreateViewHolder(parent: ViewGroup): UserRepsEditDelegate.ExerciseRepsEditHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.workout_edit_reps, parent, false)
        return ExerciseRepsEditHolder(
            view
        )
    }

    /**
     * Payloads are ignored, so a partial update rebinds the whole row exactly like a full bind.
     */
    override fun onBindViewHolder(
        item: RepWeightEditCell,
        holder: UserRepsEditDelegate.ExerciseRepsEditHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    class ExerciseRepsEditHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Watchers from the previous bind, kept so that a recycled holder can remove them before
         * binding a new cell; both are null until the first bind.
         */
        private var repsWatcher: TextWatcher? = null
        private var weightWatcher: TextWatcher? = null

        fun bind(cell: RepWeightEditCell) {
            val tvKeyName = itemView.findViewById<AppCompatTextView>(ViewIds.tvKeyName)
            // The row label counts from one: adapter position 0 shows "Set 1" and position 2 shows
            // "Set 3".
            tvKeyName.text = "Set " + (adapterPosition + 1)
            ViewUtils.setVisible(
                cell.exerciseRefType == MetricType.REPS_W_WEIGHT.value,
                itemView.findViewById<AppCompatEditText>(ViewIds.etWeight),
                itemView.findViewById(ViewIds.tvWeightNotation),
                itemView.findViewById<View>(ViewIds.weightSeparator)
            )

            // Detaching the old watchers before any setText matters. Otherwise, filling in the new
            // values would fire the previous cell's watchers and overwrite that cell's rep and
            // weight with this cell's numbers.
            itemView.findViewById<AppCompatEditText>(ViewIds.etReps).removeTextChangedListener(repsWatcher)
            itemView.findViewById<AppCompatEditText>(ViewIds.etWeight).removeTextChangedListener(weightWatcher)
            // A zero rep count shows an empty field rather than "0", which matches the watcher
            // storing blank input as zero.
            if (cell.rep == 0) {
                itemView.findViewById<AppCompatEditText>(ViewIds.etReps).setText("")
            } else itemView.findViewById<AppCompatEditText>(ViewIds.etReps)
                .setText(cell.rep.toString())

            // The weight is displayed rounded to a whole number, so 62.5 shows as "63", and a
            // stored 0.0 shows blank.
            val weight = cell.weight
            if (weight == 0.0) {
                itemView.findViewById<AppCompatEditText>(ViewIds.etWeight).setText("")
            } else itemView.findViewById<AppCompatEditText>(ViewIds.etWeight)
                .setText(weight?.roundToInt().toString())

            val tvWeightNotation = itemView.findViewById<AppCompatTextView>(ViewIds.tvWeightNotation)
            tvWeightNotation.text = MeasurementUnits.getUnit("weight")
            // Blank input is stored as zero
            itemView.findViewById<AppCompatEditText>(ViewIds.etReps)
                .addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Every keystroke updates the cell immediately; text that isn't blank is
                        // handed to NumberUtils.parseInt.
                        cell.rep = if (s?.trim().isNullOrEmpty()) 0 else NumberUtils
                            .parseInt(s.toString())
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {}
                }.also { repsWatcher = it })
            itemView.findViewById<AppCompatEditText>(ViewIds.etWeight)
                .addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Weight accepts decimals even though the field displays a rounded value.
                        // Text that doesn't parse as a double, such as "12,5" or "abc", becomes
                        // 0.0 instead of throwing.
                        cell.weight = (if (s?.trim().isNullOrEmpty()) 0.0 else s.toString()
                            .trim().toDoubleOrNull() ?: 0.0)
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {}
                }.also { weightWatcher = it })
        }
    }
}
