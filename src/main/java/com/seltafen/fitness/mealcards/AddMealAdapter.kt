/*
 * Draws each RemoteDayFoodItem as a meal row with a selection badge, an add/remove button, the
 * recipe name, a primary quantity and unit, and an optional serving-based amount. The delegate
 * claims RemoteDayFoodItem positions and inflates the card layout. bind sets every view from the
 * item's amount and its recipe. Three callbacks are wired: the button and the badge icon go to the
 * OnAddRemoveMealListener, and a tap on the row goes to the CellSelectListener.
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
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate as DelegateAdapter
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.RemoteDayFoodItem
import com.seltafen.fitness.adapter.MealCellAdapter
import com.pdora.app.R

/**
 * Both listeners are read by the inner view holder when a row is bound.
 */
class AddMealAdapter(val onCellSelectListener: CellSelectListener, val onAddRemoveMealListener: MealCellAdapter.OnAddRemoveMealListener) : DelegateAdapter<RemoteDayFoodItem, Cell, AddMealAdapter.AddMealViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): AddMealViewHolder {
        return AddMealViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_add_meal_item, parent, false))
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is RemoteDayFoodItem
    }

    override fun onBindViewHolder(item: RemoteDayFoodItem, holder: AddMealViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }


    inner class AddMealViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cellItem: RemoteDayFoodItem) {
            // The badge's visibility uses the amount after formatting and parsing it back. The
            // button styling below tests the raw amount.
            val qtyValue = NumberUtils.formatNumber(cellItem.amount).toDouble()
            val isFoodSelected = qtyValue > 0.0
            ViewUtils.setVisible(isFoodSelected, itemView.findViewById<AppCompatImageView>(ViewIds.qtyAddIcon), itemView.findViewById<AppCompatTextView>(ViewIds.qtyAddText))
            itemView.findViewById<AppCompatTextView>(ViewIds.qtyAddText).text = NumberUtils.formatNumber(cellItem.amount)
            // A positive amount gets the add background with a white icon. Zero or a negative
            // amount gets the remove background with a blue icon.
            if (cellItem.amount > 0.0) {
                itemView.findViewById<AppCompatImageView>(ViewIds.addRemoveButton).setBackgroundResource(R.drawable.add_item_btn_background)
                itemView.findViewById<AppCompatImageView>(ViewIds.addRemoveButton).setImageResource(R.drawable.ic_add_icon_white)
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.addRemoveButton).setBackgroundResource(R.drawable.remove_item_btn_background)
                itemView.findViewById<AppCompatImageView>(ViewIds.addRemoveButton).setImageResource(R.drawable.ic_add_icon_blue)
            }
            itemView.findViewById<AppCompatTextView>(ViewIds.tvMeal).text = cellItem.item?.recipe?.displayName
            // A zero amount is shown as 1, so an unselected item shows a one-unit quantity. For
            // example, amount 0.0 shows 1 and amount 2.5 shows 2.5. This same value drives the
            // serving calculation below.
            val quantity = if (cellItem.amount == 0.0) 1.0 else cellItem.amount
            itemView.findViewById<AppCompatTextView>(ViewIds.primaryQty).text = NumberUtils.formatNumber(quantity)
            itemView.findViewById<AppCompatTextView>(ViewIds.primaryUnit).text = cellItem.item?.unitTag?.value
            val recipe = cellItem.item?.recipe
            if (recipe != null) {
                // The serving-based quantity is only shown for recipes with a serving size
                if (recipe.servingSize > 0.0) {
                    val secondaryQuantityTextView = itemView.findViewById<AppCompatTextView>(ViewIds.secondaryQty)
                    // The shown quantity is multiplied by the serving size. For example, quantity
                    // 2 and servingSize 150 give 300, which is converted with the recipe's serving
                    // unit and put into the slash-value string.
                    val serving = quantity * recipe.servingSize
                    secondaryQuantityTextView.text = itemView.context.getString(R.string.text_slashValues, NumberUtils.formatNumber(MeasurementUnits.convertAmount(serving, recipe.servingUnit)))
                    val servingUnit = itemView.findViewById<AppCompatTextView>(ViewIds.secondaryUnit)
                    servingUnit.text = MeasurementUnits.unitLabel(recipe.servingUnit)
                    ViewUtils.setVisible(true, secondaryQuantityTextView, servingUnit)
                } else {
                    // The secondary views are hidden whenever there is no serving size, so a
                    // recycled row never keeps serving text from a previous item.
                    ViewUtils.setVisible(false, itemView.findViewById<AppCompatTextView>(ViewIds.secondaryQty), itemView.findViewById<AppCompatTextView>(ViewIds.secondaryUnit))
                }
            } else {
                // The same hiding applies when the item has no recipe.
                ViewUtils.setVisible(false, itemView.findViewById<AppCompatTextView>(ViewIds.secondaryQty), itemView.findViewById<AppCompatTextView>(ViewIds.secondaryUnit))
            }
            // The extra-info area is hidden unconditionally in this row.
            ViewUtils.setVisible(false, itemView.findViewById<View>(ViewIds.extraInfoView))
            // The add/remove button reports onRemoveMeal, whatever icon it currently shows.
            itemView.findViewById<AppCompatImageView>(ViewIds.addRemoveButton).setOnClickListener {
                onAddRemoveMealListener.onRemoveMeal(cellItem)
            }
            // The badge icon reports onAddMeal. It is only visible when the item's amount counts
            // as selected.
            itemView.findViewById<AppCompatImageView>(ViewIds.qtyAddIcon).setOnClickListener {
                onAddRemoveMealListener.onAddMeal(cellItem)
            }
            // A tap anywhere else on the row selects the whole cell.
            itemView.setOnClickListener {
                onCellSelectListener.onCellSelected(cellItem)
            }
        }
    }
}
