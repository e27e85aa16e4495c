/*
 * Builds the top header of the workout detail list from a FinishCell: exercise type, duration in
 * minutes, description, intensity with a matching icon, targets, and a progress bar whose width
 * follows the cell's progress. onCreateViewHolder passes the constructor's onBackClick into each
 * holder, and onBindViewHolder calls bind, which fills every view in one pass. The progress width
 * depends on the screen width less the default margin on both sides.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.utils.TimeFormatter
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import app.adapter.item.Cell
import app.exercise.cell.FinishCell
import app.util.ContextUtils.getDrawableFromRes
import app.util.loadImage
import com.seltafen.base.utils.ViewUtils.setVisible
import app.workout.enums.IntensityLevel
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class WorkoutDetailHeaderDelegate(private val onBackClick: (FinishCell) -> Unit) : AbsListItemAdapterDelegate<FinishCell, Cell, WorkoutDetailHeaderDelegate.WorkoutDetailHeaderViewHolder>() {

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is FinishCell
    }

    override fun onBindViewHolder(item: FinishCell, holder: WorkoutDetailHeaderViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): WorkoutDetailHeaderViewHolder {
        return WorkoutDetailHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.workout_detail_header, parent, false), this.onBackClick)
    }

    class WorkoutDetailHeaderViewHolder(itemView: View, private val onBackClick: (FinishCell) -> Unit) : RecyclerView.ViewHolder(itemView) {

        /**
         * Screen width in pixels minus workout_detail_default_margin on each side; a 1080 px
         * screen with a 48 px margin gives 1080 - 96 = 984.
         */
        private fun getWidthWithoutMargin(view: View): Float {
            val displayMetrics = view.resources.displayMetrics
            val margin = view.resources.getDimension(R.dimen.workout_detail_default_margin)
            return displayMetrics.widthPixels - 2 * margin
        }

        fun bind(workoutHeaderCell: FinishCell) {
            val context = itemView.context
            itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseType).text = workoutHeaderCell.exerciseType
            // Only the duration's string form is tested; if it is empty, just the logo is hidden,
            // otherwise the text reads "<minutes> min" from TimeFormatter.toMinutes.
            if (workoutHeaderCell.duration.toString().isEmpty()) {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivDurationLogo).visibility = View.GONE
            } else itemView.findViewById<AppCompatTextView>(
                ViewIds.tvExerciseDurationText
            ).text = "${TimeFormatter.toMinutes(workoutHeaderCell.duration)} min"
            itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderDescriptionText).text = workoutHeaderCell.description
            // The test reads the view after assignment, so a null description, shown as empty
            // text, is also caught; INVISIBLE keeps the view's space in the layout.
            if (itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderDescriptionText).text.isEmpty()) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderDescriptionText).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderDescriptionText).visibility = View.VISIBLE
            }
            setVisible(!workoutHeaderCell.intensity.isNullOrEmpty(), itemView.findViewById(ViewIds.ivIntensityLogo))
            setVisible(!workoutHeaderCell.intensity.isNullOrEmpty(), itemView.findViewById(ViewIds.tvExerciseIntensityText))
            // intensity must equal an IntensityLevel value exactly; anything else, null included,
            // falls to the generic ic_intensity icon, though for null or empty intensity the logo
            // was just hidden above.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivIntensityLogo).loadImage(
                when (workoutHeaderCell.intensity) {
                        IntensityLevel.LOW.value -> context.resources.getDrawable(R.drawable.ic_intensity_low)
                        IntensityLevel.MODERATE.value -> context.resources.getDrawable(R.drawable.ic_intensity_moderate)
                        IntensityLevel.HIGH.value -> context.resources.getDrawable(R.drawable.ic_intensity_high)
                        else -> context.resources.getDrawable(R.drawable.ic_intensity)
                    }
            )
            itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseIntensityText).text = workoutHeaderCell.intensity
            setVisible(!workoutHeaderCell.targets.isNullOrEmpty(), itemView.findViewById(ViewIds.tvExerciseTargetText))
            setVisible(!workoutHeaderCell.targets.isNullOrEmpty(), itemView.findViewById(ViewIds.ivTargetLogo))
            // Targets are joined with a comma and space, so ["Legs", "Core"] shows "Legs, Core";
            // null targets leave the text empty.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseTargetText).text = workoutHeaderCell.targets?.joinToString(", ")
            // Exactly 0.0 draws a gradient bar at a fixed default width instead of a zero-width
            // bar; any other value switches to the progress shape.
            if (workoutHeaderCell.progress == 0.0) {
                itemView.findViewById<View>(ViewIds.vWorkoutProgressBar).background = getDrawableFromRes(context, R.drawable.rounded_button_with_gradient)
                itemView.findViewById<View>(ViewIds.vWorkoutProgressBar).layoutParams.width = itemView.resources.getDimensionPixelSize(R.dimen.workout_detail_progress_bar_default_size)
            } else {
                itemView.findViewById<View>(ViewIds.vWorkoutProgressBar).background = getDrawableFromRes(context, R.drawable.workout_progress_shape)
                // progress is a percentage of the screen width minus the side margins
                val width = getWidthWithoutMargin(itemView)
                // With 25.0 progress and 984 px available, 25.0 * 984 / 100 = 246.0, and toInt
                // truncates to 246; values are not clamped, so over 100 gives a bar wider than the
                // space.
                val newWidth = workoutHeaderCell.progress * width / 100
                itemView.findViewById<View>(ViewIds.vWorkoutProgressBar).layoutParams.width = newWidth.toInt()
            }
        }
    }
}
