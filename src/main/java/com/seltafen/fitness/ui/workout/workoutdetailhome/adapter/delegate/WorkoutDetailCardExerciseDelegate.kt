/*
 * Renders a read-only exercise summary card for an ExerciseCell: an image, the type name, a count
 * with its unit word, an optional weight and a side tag. The delegate passes its constructor
 * callback into each holder, and the holder calls it with the bound cell when the card or its
 * inner layout is tapped. Bind branches on the cell's metric type to choose which labels show and
 * which suffix follows the count. Afterwards, it looks up the side tag text in the SIDES
 * collection, which is fetched from TagRepository at the start of every bind.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.loadCircularImage as loadCircularImageDrawable
import app.util.loadCircularImage as loadCircularImageUrl
import app.sync.model.MeasurementUnits
import app.workout.enums.MetricType
import app.exercise.cell.ExerciseCell
import com.seltafen.base.utils.ViewUtils
import com.seltafen.fitbud.toberemoved.CollectionType
import com.seltafen.fitbud.toberemoved.Tag
import com.seltafen.fitbud.toberemoved.TagRepository
import com.pdora.app.R.id as ViewIds
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R

class WorkoutDetailCardExerciseDelegate(
    private val onBackClick: (ExerciseCell) -> Unit
) : AbsListItemAdapterDelegate<ExerciseCell, Cell, WorkoutDetailCardExerciseDelegate.WorkoutDetailCardHeaderViewHolder>() {

    override fun isForViewType(
        item: Cell,
        items: List<Cell>,
        position: Int
    ): Boolean = item is ExerciseCell

    override fun onCreateViewHolder(parent: ViewGroup): WorkoutDetailCardHeaderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.workout_detail_card_exercise, parent, false)
        return WorkoutDetailCardHeaderViewHolder(view, onBackClick)
    }

    /**
     * Payloads are ignored here too, so each update redraws the full card.
     */
    override fun onBindViewHolder(
        item: ExerciseCell,
        holder: WorkoutDetailCardHeaderViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    /**
     * Suppresses the lint warning for the Resources.getDrawable call that loads the placeholder in
     * bind.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    class WorkoutDetailCardHeaderViewHolder(
        itemView: View,
        private val onExerciseClick: (ExerciseCell) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(workoutDetailCardExerciseCell: ExerciseCell) {
            // The SIDES collection is indexed by its key from the repository's tag data; when that
            // lookup yields null, the tag text below also ends up null.
            val resultObj = TagRepository.getTagsData()[CollectionType.SIDES.value]
            var tagsList = resultObj

            val tvExerciseType = itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseType)
            tvExerciseType.text = workoutDetailCardExerciseCell.exerciseType
            // Only an explicitly empty URL gets the placeholder drawable. A null URL takes the
            // else branch and is passed to the URL loader unchanged.
            if (workoutDetailCardExerciseCell.imageUrl?.isEmpty() == true) {
                val ivWorkoutImage = itemView.findViewById<AppCompatImageView>(ViewIds.ivWorkoutImage)
                ivWorkoutImage.loadCircularImageDrawable(
                    itemView.context.resources.getDrawable(
                        R.drawable.ic_placeholder_small
                    )
                )
            } else {
                val ivWorkoutImage = itemView.findViewById<AppCompatImageView>(ViewIds.ivWorkoutImage)
                ivWorkoutImage.loadCircularImageUrl(workoutDetailCardExerciseCell.imageUrl)
            }

            // The inner layout and the whole item both report a tap with the same bound cell.
            itemView.findViewById<ConstraintLayout>(ViewIds.clExercise).setOnClickListener {
                onExerciseClick.invoke(
                    workoutDetailCardExerciseCell
                )
            }

            val tvRepsSymbol = itemView.findViewById<AppCompatTextView>(ViewIds.tvRepsSymbol)
            // The reps symbol is hidden for every metric type; the unit word goes into
            // tvSecondsText instead.
            tvRepsSymbol.visibility = View.GONE

            // For a duration exercise, the weight views are hidden, the count is formatted through
            // the count_text string resource, and the suffix is "sec".
            if (workoutDetailCardExerciseCell.exerciseRefType == MetricType.DURATION.value) {
                val tvDot = itemView.findViewById<AppCompatEditText>(ViewIds.tvDot)
                tvDot.visibility = View.GONE

                val tvExerciseWeight = itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseWeight)
                tvExerciseWeight.visibility = View.GONE

                val tvWeightText = itemView.findViewById<AppCompatTextView>(ViewIds.tvWeightText)
                tvWeightText.visibility = View.GONE

                val tvExerciseReps = itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseReps)
                tvExerciseReps.text = itemView.context.getString(
                    R.string.count_text,
                    workoutDetailCardExerciseCell.reps
                )

                val tvSecondsText = itemView.findViewById<AppCompatTextView>(ViewIds.tvSecondsText)
                tvSecondsText.text = "sec"

            } else if (workoutDetailCardExerciseCell.exerciseRefType == MetricType.REPS.value) {
                val tvDot = itemView.findViewById<AppCompatEditText>(ViewIds.tvDot)
                tvDot.visibility = View.GONE

                val tvExerciseWeight = itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseWeight)
                tvExerciseWeight.visibility = View.GONE

                val tvWeightText = itemView.findViewById<AppCompatTextView>(ViewIds.tvWeightText)
                tvWeightText.visibility = View.GONE

                val tvExerciseReps = itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseReps)
                tvExerciseReps.text = workoutDetailCardExerciseCell.reps


                val tvSecondsText = itemView.findViewById<AppCompatTextView>(ViewIds.tvSecondsText)
                tvSecondsText.text = "reps"

            } else if (workoutDetailCardExerciseCell.exerciseRefType == MetricType.REPS_W_WEIGHT.value) {
                val tvDot = itemView.findViewById<AppCompatEditText>(ViewIds.tvDot)
                tvDot.visibility = View.VISIBLE

                val tvExerciseWeight = itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseWeight)
                tvExerciseWeight.visibility = View.VISIBLE

                val tvWeightText = itemView.findViewById<AppCompatTextView>(ViewIds.tvWeightText)
                tvWeightText.visibility = View.VISIBLE

                // The weight value decides the final visibility. The VISIBLE settings just above
                // are replaced through ViewUtils.setVisible(false, ...) when the cell has no
                // weight, so a null weight leaves only the reps showing.
                val weight = workoutDetailCardExerciseCell.weight
                if (weight != null) {
                    ViewUtils.setVisible(true, tvExerciseWeight, tvWeightText, tvDot)
                    tvExerciseWeight.text = weight
                    tvWeightText.text = MeasurementUnits.getUnit("weight")
                } else {
                    ViewUtils.setVisible(false, tvExerciseWeight, tvWeightText, tvDot)
                }

                val tvExerciseReps = itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseReps)
                tvExerciseReps.text = workoutDetailCardExerciseCell.reps

                val tvSecondsText = itemView.findViewById<AppCompatTextView>(ViewIds.tvSecondsText)
                tvSecondsText.text = "reps"

            }
            val tvExerciseRepType = itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseRepType)

            // Side tag text, with "per" shortened to "/"
            var tagValue = tagsList?.get(workoutDetailCardExerciseCell.tagKey)?.value
            // Example: a tag value of "Per Side" becomes "/ Side" because the match ignores case,
            // and lowercasing then gives "/ side".
            tvExerciseRepType.text = tagValue?.replace("per", "/", true)?.toLowerCase()
            // The tag label shows only when the cell has a non-empty tag key and is not a duration
            // exercise, so duration cards hide it even when a tag value exists.
            ViewUtils.setVisible(
                !workoutDetailCardExerciseCell.tagKey.isNullOrEmpty() &&
                        workoutDetailCardExerciseCell.exerciseRefType != MetricType.DURATION.value,
                tvExerciseRepType
            )

            itemView.setOnClickListener {
                onExerciseClick.invoke(
                    workoutDetailCardExerciseCell
                )
            }
        }
    }
}
