/*
 * Draws each DayGroupTag as the title card of a meal group, showing the meal type, the assigned
 * and consumed calories, and an add or edit action. The delegate claims DayGroupTag positions and
 * inflates the card. The optional click callback passes from the adapter to each holder, and the
 * action text hands the tag back through it. Visibility and the action label are set from the
 * tag's max, min and dayGroup values.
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
import com.seltafen.fitness.fooditem.DayGroupTag
import com.pdora.app.R
import kotlin.math.roundToInt

/**
 * The listener may be null, in which case the action text does nothing when tapped.
 */
class NutritionTitleAdapter(private val clickListener: ((DayGroupTag) -> Unit)?) : DelegateAdapter<DayGroupTag, Cell, NutritionTitleAdapter.NutritionTitleViewHolder>() {
    override fun onBindViewHolder(item: DayGroupTag, holder: NutritionTitleViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): NutritionTitleViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.card_nutrition_title, parent, false)
        // Each holder gets the adapter's listener when it is created, not when it is bound.
        return NutritionTitleViewHolder(itemView, clickListener)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is DayGroupTag
    }

    class NutritionTitleViewHolder(itemView: View, private val clickListener: ((DayGroupTag) -> Unit)?) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: DayGroupTag) {
            val calorieUnit = itemView.context.getString(R.string.nutrition_type_cal)
            val assignedCalTextView = itemView.findViewById<TextView>(R.id.assignedCals)
            val consumedCalTextView = itemView.findViewById<TextView>(R.id.consumedCals)
            itemView.findViewById<TextView>(R.id.mealTypeText).text = item.tag.value
            // The assigned text uses max rounded to a whole number, for example 499.6 becomes 500.
            // That number is placed into the secondary-calories string, followed by a space and
            // the calorie unit label.
            assignedCalTextView.text = StringBuilder().append(itemView.context.getString(R.string.text_secondaryCals, item.max?.roundToInt()?.let { NumberUtils.formatNumber(it) })).append(" ").append(itemView.context.getString(R.string.nutrition_type_cal)).toString()
            // The consumed text uses min rounded the same way. It is null when min is null.
            consumedCalTextView.text = item.min?.roundToInt()?.let { NumberUtils.formatNumber(it) }
            itemView.findViewById<View>(R.id.addText).setOnClickListener {
                // The safe call makes the tap a no-op when no listener was supplied.
                clickListener?.invoke(item)
            }
            // Both calorie views are shown only when max is above zero, and a null max counts as
            // zero.
            ViewUtils.setVisible((item.max ?: 0.0) > 0.0, assignedCalTextView, consumedCalTextView)
            // The no-entries placeholder appears only when the tag has no dayGroup.
            ViewUtils.setVisible(item.dayGroup == null, itemView.findViewById<View>(R.id.noEntriesPlaceholder))
            // The action reads "edit" once min is above zero and "add" otherwise, with a null min
            // treated as zero.
            itemView.findViewById<AppCompatTextView>(ViewIds.addText).text = if ((item.min ?: 0.0) > 0.0) itemView.context.getString(R.string.edit_text) else itemView.context.getString(R.string.add_text)
        }
    }

}
