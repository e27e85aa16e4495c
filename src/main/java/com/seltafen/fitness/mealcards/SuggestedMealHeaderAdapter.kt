/*
 * Draws the header of a suggested meal group: a divider, the meal type label and an optional
 * calorie total. isForViewType claims MealGroupTag cells, and bind reads the tag and the group's
 * calories. Visibility is set in both outcomes, so recycled headers keep no stale state.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.MealGroupTag
import com.pdora.app.R
import app.adapter.item.Cell
import kotlin.math.roundToInt

class SuggestedMealHeaderAdapter :
    com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<MealGroupTag, Cell, SuggestedMealHeaderAdapter.SuggestedMealHeaderViewHolder>() {
    override fun onBindViewHolder(
        cellItem: MealGroupTag,
        holder: SuggestedMealHeaderViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(cellItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): SuggestedMealHeaderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_item_suggested_meal_header, parent, false)
        return SuggestedMealHeaderViewHolder(view)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean =
        item is MealGroupTag

    class SuggestedMealHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(headerCell: MealGroupTag) {
            // adapterPosition is read at bind time. The divider is hidden only at position 1 and
            // is shown at 0 and every later position.
            ViewUtils.setViewsVisible(
                adapterPosition != 1, itemView.findViewById(ViewIds.headerDivider)
            )
            // A null tag yields null text, which clears the label.
            itemView.findViewById<AppCompatTextView>(ViewIds.textMealType).text = headerCell.tag?.value

            // The let block ends by setting text, so it returns a non-null Unit and the elvis
            // branch runs only when calories is null. For example, 349.6 calories shows "350" with
            // its unit, while null hides both views.
            headerCell.mealGroup.calories?.let {
                ViewUtils.setViewsVisible(
                    true,
                    itemView.findViewById<AppCompatTextView>(ViewIds.textTotalCal),
                    itemView.findViewById<AppCompatTextView>(ViewIds.textCalUnit)
                )
                itemView.findViewById<AppCompatTextView>(ViewIds.textTotalCal).text =
                    headerCell.mealGroup.calories?.roundToInt().toString()
            } ?: ViewUtils.setViewsVisible(
                false,
                itemView.findViewById<AppCompatTextView>(ViewIds.textTotalCal),
                itemView.findViewById<AppCompatTextView>(ViewIds.textCalUnit)
            )
        }
    }

}
