/*
 * Renders one exercise-history row in a RecyclerView that shows mixed cell types, covering the
 * exercise name and image, one child row per recorded set, a summary line chosen by metric type, a
 * side-tag label and a completion bar. isForViewType claims only ExerciseHistoryCell items,
 * onCreateViewHolder inflates the row and hands over the click callback, and onBindViewHolder
 * forwards every bind to the holder's bind. bind rebuilds all of the row's state from the item on
 * each call, reading the SIDES tag map from TagRepository and the weight unit from
 * MeasurementUnits. Taps on either the set rows or the add button reach the same onClick callback
 * with the bound item.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate as DelegateAdapter
import app.exercise.cell.ExerciseHistoryCell
import app.sync.model.MeasurementUnits
import app.util.loadCircularImage as loadCircularImageDrawable
import app.util.loadCircularImage as loadCircularImageUrl
import app.workout.enums.MetricType
import com.seltafen.base.utils.setViewsVisible
import com.seltafen.fitbud.toberemoved.CollectionType
import com.seltafen.fitbud.toberemoved.TagRepository
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import java.util.Locale

/**
 * One onClick lambda is shared by every holder this delegate creates, and each holder calls it
 * with the item it last bound.
 */
class WorkoutDetailsUserRepsDelegate(private val onClick: (ExerciseHistoryCell) -> Unit) :  DelegateAdapter<ExerciseHistoryCell, Cell, WorkoutDetailsUserRepsDelegate.WorkoutUserRepsViewHolder>() {
    /**
     * Any other Cell type is left for other delegates registered on the same adapter.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int) = item is ExerciseHistoryCell

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): WorkoutUserRepsViewHolder {
        return WorkoutUserRepsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.workout_user_reps_delegate, parent, false), onClick
        )
    }

    /**
     * Payloads are ignored, so even a partial change rebinds the whole row.
     */
    override fun onBindViewHolder(item: ExerciseHistoryCell, holder: WorkoutUserRepsViewHolder, payloads: MutableList<Any>) = holder.bind(item)

    class WorkoutUserRepsViewHolder(itemView: View, private val onExerciseClick: (ExerciseHistoryCell) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ExerciseHistoryCell){
            // The SIDES tag map is fetched again on every bind and may be null, in which case the
            // side label below becomes null.
            val tagMap = TagRepository.getTagsData()[CollectionType.SIDES.value]
            itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseType).text=item.name
            // Only an empty id falls back to the placeholder drawable. A null id makes the
            // comparison false, so null is passed to the URL loader.
            if (item.id?.isEmpty() == true) {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivWorkoutImage).loadCircularImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_placeholder_small))
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivWorkoutImage).loadCircularImageUrl(item.id)
            }

            // A non-empty repsList shows per-set rows and hides the add button, and an empty list
            // does the reverse.
            if (item.repsList.isNotEmpty()){
                itemView.findViewById<TextView>(ViewIds.addBtn).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.clUserRepsLayout).visibility = View.VISIBLE
                // Holders are recycled, so old set rows must be cleared or the rows from earlier
                // binds would pile up.
                itemView.findViewById<LinearLayout>(ViewIds.clUserRepsLayout).removeAllViews()
                val linearLayout = itemView.findViewById<LinearLayout>(ViewIds.clUserRepsLayout)
                val inflater =LayoutInflater.from(linearLayout.context)

                // Labels count from one. For example, repsList [10, 0, 8] gives "Set 1" 10, "Set
                // 2" --, "Set 3" 8, so zero shows as "--".
                for ((index, set) in item.repsList.withIndex()) {
                    val view = inflater.inflate(R.layout.child_user_reps,itemView.findViewById<LinearLayout>(ViewIds.clUserRepsLayout), false) as ConstraintLayout
                    view.findViewById<AppCompatTextView>(ViewIds.setsValue).text =
                        "Set ${index + 1}"
                    view.findViewById<AppCompatTextView>(ViewIds.tvRepsValue).text =
                        if (set == 0) "--" else set.toString()
                    view.findViewById<AppCompatTextView>(ViewIds.tvRepsNotation).text =
                        " reps"
                    // Weight is shown per row only for REPS_W_WEIGHT and only while weightList has
                    // an entry at this index. With three sets and two weights, the third row hides
                    // its weight. The size check alone already covers the isNotEmpty check.
                    if (item.description == MetricType.REPS_W_WEIGHT.value && item.weightList.isNotEmpty() && item.weightList.size > index) {
                        view.findViewById<AppCompatTextView>(ViewIds.tvDotChild).visibility = View.VISIBLE
                        view.findViewById<AppCompatTextView>(ViewIds.tvWeight).visibility = View.VISIBLE
                        view.findViewById<AppCompatTextView>(ViewIds.tvWeight).text =
                            if (item.weightList[index] == 0) "--" else item.weightList[index].toString()
                        view.findViewById<AppCompatTextView>(ViewIds.tvWeightUnit).text =
                            MeasurementUnits.getUnitString("weight")
                    } else {
                        // Rows are freshly inflated, so the visible branch leaves the unit view at
                        // its layout default and only this branch changes it.
                        view.findViewById<AppCompatTextView>(ViewIds.tvDotChild).visibility = View.GONE
                        view.findViewById<AppCompatTextView>(ViewIds.tvWeight).visibility = View.GONE
                        view.findViewById<AppCompatTextView>(ViewIds.tvWeightUnit).visibility = View.GONE
                    }
                    itemView.findViewById<LinearLayout>(ViewIds.clUserRepsLayout).addView(view)

                }

                // The click is set on the whole set container rather than on each child row.
                itemView.findViewById<LinearLayout>(ViewIds.clUserRepsLayout).setOnClickListener {
                    onExerciseClick(item)
                }
            } else {
                itemView.findViewById<LinearLayout>(ViewIds.clUserRepsLayout).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.addBtn).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.addBtn).setOnClickListener { onExerciseClick(item) }
            }

            // tvRepsSymbol is hidden on every bind whatever the metric type.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvRepsSymbol).visibility = View.GONE
            // For a description matching none of these three values no branch runs, and these
            // summary views keep whatever an earlier bind set.
            when (item.description) {
                MetricType.DURATION.value -> {
                    itemView.findViewById<AppCompatEditText>(ViewIds.tvDot).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseWeight).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvWeightText).visibility = View.GONE
                    // The DURATION summary formats item.imageUrl through count_text and labels it
                    // in seconds.
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseReps).text =
                        itemView.context.getString(
                            R.string.count_text,
                            item.imageUrl
                        )
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvSecondsText).text = "sec"
                }
                MetricType.REPS.value -> {
                    itemView.findViewById<AppCompatEditText>(ViewIds.tvDot).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseWeight).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvWeightText).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseReps).text = item.imageUrl
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvSecondsText).text = "reps"
                }
                MetricType.REPS_W_WEIGHT.value -> {
                    itemView.findViewById<AppCompatEditText>(ViewIds.tvDot).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseWeight).visibility = View.VISIBLE
                    // The text is set before the null check. When videoUrl is null, the elvis
                    // branch then hides the weight, unit and dot views again.
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseWeight).text = item.videoUrl
                    // The weight views are shown only when videoUrl is non-null, and the text is
                    // then set with the weight unit string.
                    item.videoUrl?.let {
                        setViewsVisible(
                            true,
                            itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseWeight),
                            itemView.findViewById<AppCompatTextView>(ViewIds.tvWeightText),
                            itemView.findViewById<AppCompatEditText>(ViewIds.tvDot)
                        )
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseWeight).text = it
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvWeightText).text = MeasurementUnits.getUnitString("weight")
                    } ?: setViewsVisible(
                        false,
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseWeight),
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvWeightText),
                        itemView.findViewById<AppCompatEditText>(ViewIds.tvDot)
                    )
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseReps).text = item.imageUrl
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvSecondsText).text = "reps"
                }
            }

            // Side tag label, with "per" written as "/ "
            val text =
                (tagMap?.get(item.muscleGroup)?.value?.replace("per","/ ",true))?.lowercase(Locale.getDefault())
            // The label is null when the tag map or the muscleGroup key is missing.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseRepType).text=text
            // The label is visible only for a non-empty muscleGroup outside DURATION. A null
            // muscleGroup makes the check false and hides it.
            setViewsVisible(
                item.muscleGroup?.any() == true && item.description != MetricType.DURATION.value,
                itemView.findViewById<AppCompatTextView>(ViewIds.tvExerciseRepType))

            // INVISIBLE rather than GONE keeps the bar's space, so completed and pending rows line
            // up.
            if (item.completed) {
                itemView.findViewById<View>(ViewIds.vVerticalBar).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<View>(ViewIds.vVerticalBar).visibility = View.VISIBLE
            }
            // The add button text follows the metric type and is set even when the button is
            // hidden.
            if (item.description == MetricType.REPS_W_WEIGHT.value){
                itemView.findViewById<TextView>(ViewIds.addBtn).text=itemView.context.getString(R.string.add_reps_weight)
            } else {
                itemView.findViewById<TextView>(ViewIds.addBtn).text=itemView.context.getString(
                    R.string.reps_add_reps)
            }

        }
    }
}
