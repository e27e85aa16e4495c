/*
 * Binds RemoteFoodEntry cells from a mixed Cell list into meal rows, claiming only that type
 * through isForViewType. Each bind fills the recipe name and a primary quantity and unit. When the
 * recipe has a positive serving size, it also fills a secondary converted amount. The add button
 * is styled by whether any amount has been added. Each bind resets the views a recycled holder may
 * carry from an earlier row and rebinds every click listener to the current item, forwarding taps
 * to the two constructor listeners.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import app.util.NumberUtils
import app.sync.model.MeasurementUnits
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.RemoteFoodEntry
import com.seltafen.fitness.adapter.MealCellAdapter.OnAddRemoveMealListener
import com.pdora.app.R

internal class MealCellAdapter(
    val onCellSelectListener: CellSelectListener,
    val onAddRemoveMealListener: OnAddRemoveMealListener,
) : com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<RemoteFoodEntry, Cell, MealCellAdapter.MealCellViewHolder>() {

    /**
     * Payloads are ignored, so a partial update rebinds the whole row.
     */
    override fun onBindViewHolder(
        item: RemoteFoodEntry,
        holder: MealCellViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): MealCellViewHolder {
        return MealCellViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.card_add_meal_item, parent, false)
        )
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is RemoteFoodEntry
    }

    /**
     * Declared inner so bind can reach the adapter's two listener properties.
     */
    inner class MealCellViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(cellItem: RemoteFoodEntry) {
            with(itemView) {
                // The quantity button and text follow the formatted amount parsed back to a
                // number, while the button styling below tests the raw amount.
                val quantity = NumberUtils.formatNumber(cellItem.amount).toDouble() > 0.0
                ViewUtils.setVisible(
                    quantity,
                    findViewById(ViewIds.imageQtyButton), findViewById(ViewIds.qtyAddText)
                )
                findViewById<AppCompatTextView>(ViewIds.qtyAddText).text =
                    NumberUtils.formatNumber(cellItem.amount)

                // A positive amount gets the add background with the white icon; zero or a
                // negative amount gets the remove background with the blue icon.
                if (cellItem.amount > 0) {
                    findViewById<AppCompatImageView>(ViewIds.imageAddButton).setBackgroundResource(
                        R.drawable.add_item_btn_background
                    )
                    findViewById<AppCompatImageView>(ViewIds.imageAddButton).setImageResource(R.drawable.ic_add_icon_white)
                } else {
                    findViewById<AppCompatImageView>(ViewIds.imageAddButton).setBackgroundResource(
                        R.drawable.remove_item_btn_background
                    )
                    findViewById<AppCompatImageView>(ViewIds.imageAddButton).setImageResource(R.drawable.ic_add_icon_blue)
                }
                // A missing ref or recipe sets the name to null, which clears any text left from a
                // previous row.
                findViewById<AppCompatTextView>(ViewIds.tvMeal).text = cellItem.ref?.recipe?.displayName
                // Falls back to the food item's quantity while nothing has been added
                val mealQuantity = if (cellItem.amount == 0.0) {
                    cellItem.foodItem.quantity ?: cellItem.alternatives?.quantity
                } else {
                    cellItem.amount
                }
                findViewById<AppCompatTextView>(ViewIds.primaryQty).text =
                    mealQuantity?.let { it -> NumberUtils.formatNumber(it) }

                findViewById<AppCompatTextView>(ViewIds.primaryUnit).text =
                    cellItem.ref?.unitTag?.value

                // Hidden first so a recycled row keeps them hidden when ref or recipe is null,
                // because the block below runs only for a non-null recipe.
                ViewUtils.setVisible(false, findViewById(ViewIds.secondaryQty), findViewById(ViewIds.secondaryUnit))
                cellItem.ref?.recipe?.let {
                    if (it.servingSize > 0) {
                        // Example: servingSize 100 and mealQuantity 2 pass 200 with the serving
                        // unit to convertQuantity, and the result is formatted to two decimals
                        // into the slash string; a null mealQuantity counts as one serving.
                        findViewById<AppCompatTextView>(ViewIds.secondaryQty).text =
                            itemView.context.getString(R.string.text_slashValues,NumberUtils.formatDecimal(
                                MeasurementUnits.convertQuantity(
                                    it.servingSize * (mealQuantity ?: 1.0),
                                    it.servingUnit
                                ), 2
                            ))
                        findViewById<AppCompatTextView>(ViewIds.secondaryUnit).text =
                            MeasurementUnits.unitLabel(it.servingUnit)
                        ViewUtils.setVisible(true, findViewById(ViewIds.secondaryQty), findViewById(ViewIds.secondaryUnit))
                    } else {
                        ViewUtils.setVisible(false, findViewById(ViewIds.secondaryQty), findViewById(ViewIds.secondaryUnit))
                    }
                }
                com.seltafen.base.utils.ViewUtils.setVisible(
                    false,
                    findViewById<View>(ViewIds.viewMealExtra)
                )
                // Set on every bind so each listener captures this row's cellItem; the add button
                // image reports onRemoveMeal and the quantity button reports onAddMeal.
                findViewById<AppCompatImageView>(ViewIds.imageAddButton).setOnClickListener {
                    onAddRemoveMealListener.onRemoveMeal(cellItem)
                }
                findViewById<AppCompatImageView>(ViewIds.imageQtyButton).setOnClickListener {
                    onAddRemoveMealListener.onAddMeal(cellItem)
                }
                // A tap anywhere else on the row reports the cell as selected.
                setOnClickListener {
                    onCellSelectListener.onCellSelected(cellItem)
                }
            }
        }
    }
}
