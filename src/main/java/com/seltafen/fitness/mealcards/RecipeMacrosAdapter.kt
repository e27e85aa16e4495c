/*
 * Renders a RecipeItem cell in a delegate-based RecyclerView list as a card of calories, protein,
 * fat and carbohydrate values. The delegate claims RecipeItem cells, inflates the horizontal
 * contents card and passes each item to the view holder. The view holder writes each title from
 * string resources and each value from the recipe's macro data. Calories are formatted as a whole
 * number and the other three with one decimal place and a gram unit.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.NumberUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.RecipeItem
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class RecipeMacrosAdapter : AbsListItemAdapterDelegate<RecipeItem, Cell, RecipeMacrosAdapter.RecipeMacrosViewHolder>() {
    /**
     * Only RecipeItem cells are claimed, and any other Cell is left for the other delegates on the
     * same adapter.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is RecipeItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecipeMacrosViewHolder {
        // Inflated with attachToRoot false so RecyclerView attaches the view itself, while layout
        // params still come from the parent.
        return LayoutInflater.from(parent.context).inflate(
            R.layout.card_recipe_horizontal_contents,
            parent, false
        ).let {
            RecipeMacrosViewHolder(it)
        }
    }

    override fun onBindViewHolder(
        item: RecipeItem,
        holder: RecipeMacrosViewHolder,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored, so a partial update rebinds the whole card.
        holder.bind(item)
    }

    class RecipeMacrosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: RecipeItem) {
            itemView.apply {
                findViewById<AppCompatTextView>(ViewIds.tvCalTitle).text = itemView.resources
                    .getString(R.string.content_cal_title)
                // With no macro data or no calories the safe call yields null and the text is
                // cleared, which also removes a value left over from a recycled row.
                findViewById<AppCompatTextView>(ViewIds.tvCal).text =
                    item.getRecipe().macro?.calories?.let { NumberUtils.formatNumber(it) }
                findViewById<AppCompatTextView>(ViewIds.tvProteinTitle).text = itemView.resources
                    .getString(R.string.content_protein_title)
                findViewById<AppCompatTextView>(ViewIds.tvProtein).text =
                    item.getRecipe().macro?.protein?.let { NumberUtils.formatDecimal(it, 1) }
                findViewById<AppCompatTextView>(ViewIds.tvProteinUnit).text =  " g"
                findViewById<AppCompatTextView>(ViewIds.tvFatTitle).text = itemView.resources
                    .getString(R.string.content_fat_title)
                findViewById<AppCompatTextView>(ViewIds.tvFat).text = item.getRecipe().macro?.fat?.let {
                    NumberUtils.formatDecimal(it, 1)
                }
                findViewById<AppCompatTextView>(ViewIds.tvFatUnit).text = " g"
                findViewById<AppCompatTextView>(ViewIds.tvCarbsTitle).text = itemView.resources
                    .getString(R.string.content_carbs_title)
                findViewById<AppCompatTextView>(ViewIds.tvCarbs).text = item.getRecipe().macro?.carbs?.let {
                    NumberUtils.formatDecimal(it, 1)
                }
                findViewById<AppCompatTextView>(ViewIds.tvCarbsUnit).text = " g"
            }
        }
    }
}
