/*
 * Binds MealsItem cells from the shared Cell list into a title row that shows the meal's display
 * name and description; it holds no listeners or other state.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.MealsItem
import com.pdora.app.R

internal class MealHeaderAdapter :
    com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<MealsItem, Cell, MealHeaderAdapter.MealHeaderViewHolder>() {
    override fun onBindViewHolder(
        item: MealsItem,
        holder: MealHeaderViewHolder,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored; every bind rewrites both texts.
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): MealHeaderViewHolder {
        return MealHeaderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_meal_plan_title, parent, false)
        )
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is MealsItem
    }

    /**
     * Not inner, since binding needs nothing from the adapter.
     */
    class MealHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(headerCell: MealsItem) {
            with(itemView) {
                // A null meals clears both texts instead of leaving a recycled row's values.
                findViewById<AppCompatTextView>(ViewIds.tvMealTitle).text =
                    headerCell.meals?.display_name
                findViewById<AppCompatTextView>(ViewIds.tvMealDesc).text =
                    headerCell.meals?.desc
            }
        }
    }
}
