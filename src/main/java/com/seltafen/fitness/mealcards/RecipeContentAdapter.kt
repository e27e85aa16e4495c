/*
 * Lists a recipe's ingredients, one row per IngredientsEntry, with quantity, local unit and name.
 * isForViewType claims IngredientsEntry cells and bind fills the row from the entry's ingredients.
 * The entry's isChecked flag controls the row's top spacing.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.IngredientsEntry
import com.pdora.app.R
import app.adapter.item.Cell
import app.sync.model.MeasurementUnits
import app.util.NumberUtils

class RecipeContentAdapter :
    com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<IngredientsEntry, Cell, RecipeContentAdapter.RecipeContentViewHolder>() {
    override fun onBindViewHolder(
        cellItem: IngredientsEntry,
        holder: RecipeContentViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(cellItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecipeContentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_recipe_vertical_content, parent, false)
        return RecipeContentViewHolder(view)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean =
        item is IngredientsEntry

    class RecipeContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cell: IngredientsEntry) {
            val item = cell.ingredients
            // The cast throws ClassCastException unless mainContent's params are
            // RecyclerView.LayoutParams, which requires it to be the row root. Checked entries get
            // no top margin; other entries get dimen_10 as a pixel offset.
            itemView.findViewById<ConstraintLayout>(R.id.mainContent).layoutParams
                .let { it as RecyclerView.LayoutParams }.apply {
                if (cell.isChecked) {
                    topMargin = 0
                } else {
                    topMargin =
                        itemView.context.resources.getDimensionPixelOffset(R.dimen.dimen_10)
                }
            }
            // The quantity is written only for a positive serving size. It is formatted to two
            // decimals, and the trailing space separates it from the unit suffix.
            if (item.servingSize > 0.0) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvQty).text =
                    "${NumberUtils.formatDecimal(item.servingSize, 2)} "
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvQty).text = ""
            }

            // The unit and name are written on every bind, even when the quantity is skipped.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvQtySuffix).text =
                MeasurementUnits.localUnit(item.servingUnit)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvContent).text = item.name
        }
    }
}
