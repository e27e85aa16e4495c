/*
 * Binds the header of a cardio detail screen: the exercise type, an optional description, and a
 * progress bar whose width is set directly from the cell's progress value. The adapter routes
 * CardioHeaderCell items here and inflates cardio_detail_header, and bind does all the work. A
 * progress of zero gets a gradient background at a fixed default width. Any other value gets the
 * progress shape, scaled against the screen width less the side margins.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.ContextUtils
import com.app.workout.exercise.cell.CardioHeaderCell
import com.pdora.app.R.id as ViewIds
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R

class CardioHeaderDelegate :
    AbsListItemAdapterDelegate<CardioHeaderCell, Cell, CardioHeaderDelegate.CardioHeaderViewHolder>() {
    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean =
        item is CardioHeaderCell

    override fun onBindViewHolder(
        item: CardioHeaderCell,
        holder: CardioHeaderViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): CardioHeaderViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(
            R.layout.cardio_detail_header,
            parent,
            false
        )
        return CardioHeaderViewHolder(layout)
    }

    class CardioHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cardioHeaderCell: CardioHeaderCell) {
            itemView.findViewById<TextView>(ViewIds.tvExerciseType).text = cardioHeaderCell.exerciseType
            itemView.findViewById<TextView>(ViewIds.tvHeaderDescriptionText).text = cardioHeaderCell.description
            // Reading back the view's text covers both a null and an empty description, since
            // TextView shows null as empty; INVISIBLE keeps the row's height either way.
            if (itemView.findViewById<TextView>(ViewIds.tvHeaderDescriptionText).text.isEmpty()) {
                itemView.findViewById<TextView>(ViewIds.tvHeaderDescriptionText).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<TextView>(ViewIds.tvHeaderDescriptionText).visibility = View.VISIBLE
            }
            // Only an exact 0.0 takes the default branch; any other value, however small, is
            // scaled.
            if (cardioHeaderCell.progress == 0.toDouble()
            ) {
                itemView.findViewById<View>(ViewIds.vWorkoutProgressBar).background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.rounded_button_with_gradient
                    )
                itemView.findViewById<View>(ViewIds.vWorkoutProgressBar).layoutParams.width =
                    itemView.resources.getDimensionPixelSize(R.dimen.workout_detail_progress_bar_default_size)
            } else {
                itemView.findViewById<View>(ViewIds.vWorkoutProgressBar).background = ContextUtils.getDrawableFromRes(
                    itemView.context, R.drawable.workout_progress_shape
                )
                val mWidth = getWidthWithoutMargin(itemView)
                // Progress is a percentage, capped at 100
                var widthOfOverlay: Double =
                    (cardioHeaderCell.progress.let {
                        if (it > 100) {
                            100.toDouble()
                        } else {
                            it
                        }
                    } * mWidth) / 100
                itemView.findViewById<View>(ViewIds.vWorkoutProgressBar).layoutParams.width =
                    widthOfOverlay.toInt()
            }
        }

        private fun getWidthWithoutMargin(view: View): Float {
            val displayMetrics: DisplayMetrics = view.resources.displayMetrics
            val margin = view.resources.getDimension(R.dimen.workout_detail_default_margin)
            // Uses the full display width, not the parent's, so the result matches the bar only
            // when the header spans the screen with the default margin on each side.
            return (displayMetrics.widthPixels - (margin * 2))
        }
    }
}
