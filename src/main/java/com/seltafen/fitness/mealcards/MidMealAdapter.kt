/*
 * Draws each TaggedDayFoodItem as a read-only meal line with a name, unit, calories, quantity and
 * a flag marker. The name and unit come from foodRef or from userFoodItem, and the calories and
 * quantity come from dayFoodItem. The adapter takes no listeners and binds no clicks.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.NumberUtils
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate as DelegateAdapter
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.TaggedDayFoodItem
import com.pdora.app.R
import kotlin.math.roundToInt

class MidMealAdapter : DelegateAdapter<TaggedDayFoodItem, Cell, MidMealAdapter.MidMealViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): MidMealViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.card_nutrition_mid_meal_item, parent, false)
        return MidMealViewHolder(itemView)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is TaggedDayFoodItem
    }

    override fun onBindViewHolder(item: TaggedDayFoodItem, holder: MidMealViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    /**
     * This holder is a plain nested class because it needs no adapter state.
     */
    class MidMealViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TaggedDayFoodItem) {
            // When both are present, foodRef wins and userFoodItem is ignored.
            if (item.foodRef != null) {
                val food = item.foodRef
                // The unit tag's value is used first. If the tag or its value is null, the
                // recipe's serving text is shown instead.
                itemView.findViewById<AppCompatTextView>(ViewIds.primaryUnit).text = food?.unitTag?.value
                        ?: food?.recipe?.serving
                itemView.findViewById<AppCompatTextView>(ViewIds.tvMeal).text = food?.recipe?.displayName
            } else if (item.userFoodItem != null) {
                val food = item.userFoodItem
                // This follows the same fallback, but reads the serving from the user food's food
                // entry.
                itemView.findViewById<AppCompatTextView>(ViewIds.primaryUnit).text = food?.unitTag?.value
                        ?: food?.food?.serving
                itemView.findViewById<AppCompatTextView>(ViewIds.tvMeal).text = food?.food?.displayName
            }
            val dayFoodItem = item.dayFoodItem
            if (dayFoodItem != null) {
                // Calories are rounded to the nearest whole number, for example 312.6 shows 313.
                // The text is empty when there are no macros or no calories.
                itemView.findViewById<TextView>(R.id.tvCal).text = dayFoodItem.macro?.calories?.roundToInt()?.toString() ?: ""
                // The quantity is formatted to two decimal places.
                itemView.findViewById<TextView>(R.id.primaryQty).text = NumberUtils.formatDecimal(dayFoodItem.quantity, 2)
            }
            // The flag indicator is visible only while isFlag is true.
            ViewUtils.setVisible(item.isFlag, itemView.findViewById<View>(ViewIds.flagIndicator))
        }
    }

}
