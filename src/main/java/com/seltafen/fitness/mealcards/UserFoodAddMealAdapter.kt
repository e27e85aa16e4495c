/*
 * Binds a UserFoodEntry as an add-meal row with a quantity badge, the product name, primary and
 * converted secondary quantities, and add/remove controls. The view holder is inner so its click
 * handlers reach the two listeners given to the adapter. The row reports selection through
 * CellSelectListener. The add icon and the main button report add and remove through
 * OnAddRemoveMealListener. A positive amount shows the badge and gives the button its add styling,
 * and otherwise the badge hides and the button takes the remove styling.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.sync.model.MeasurementUnits
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import app.util.NumberUtils
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.UserFoodEntry
import com.seltafen.fitness.adapter.MealCellAdapter
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import kotlin.math.max

class UserFoodAddMealAdapter(
    val onCellSelectListener: CellSelectListener,
    val onAddRemoveMealListener: MealCellAdapter.OnAddRemoveMealListener
) : AbsListItemAdapterDelegate<UserFoodEntry, Cell, UserFoodAddMealAdapter.AddMealViewHolder>() {
    override fun onBindViewHolder(
        item: UserFoodEntry,
        holder: AddMealViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): AddMealViewHolder {
        return LayoutInflater.from(parent.context).inflate(
            R.layout.card_add_meal_item,
            parent, false
        ).let {
            AddMealViewHolder(it)
        }
    }

    inner class AddMealViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cellItem: UserFoodEntry) {
            // The displayed quantity is never below 1: an amount of 0 or -2 shows 1, and 2.5 shows
            // 2.5 as formatted by NumberUtils. The same text feeds the badge, the primary quantity
            // and the secondary calculation.
            val qtyText = NumberUtils.formatNumber(max(1.0, cellItem.amount * 1))
            ViewUtils.setVisibility(
                cellItem.amount > 0,
                itemView.findViewById<AppCompatImageView>(ViewIds.qtyAddIcon),
                itemView.findViewById<AppCompatTextView>(ViewIds.qtyAddText)
            )
            itemView.findViewById<AppCompatTextView>(ViewIds.qtyAddText).text = qtyText
            if (cellItem.amount > 0) {
                itemView.findViewById<AppCompatImageView>(ViewIds.addRemoveButton)
                    .setBackgroundResource(R.drawable.add_item_btn_background)
                itemView.findViewById<AppCompatImageView>(ViewIds.addRemoveButton)
                    .setImageResource(R.drawable.ic_add_icon_white)
            } else {
                // remove item btn color
                itemView.findViewById<AppCompatImageView>(ViewIds.addRemoveButton)
                    .setBackgroundResource(R.drawable.remove_item_btn_background)
                itemView.findViewById<AppCompatImageView>(ViewIds.addRemoveButton)
                    .setImageResource(R.drawable.ic_add_icon_blue)
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.tvMeal).text =
                cellItem.userFoodItem.product().displayName
            itemView.findViewById<AppCompatTextView>(ViewIds.primaryQty).text = qtyText
            // The tag's value takes priority, and without a tag the product's serving text is
            // used.
            itemView.findViewById<AppCompatTextView>(ViewIds.primaryUnit).text =
                cellItem.tag?.value ?: cellItem.userFoodItem.product().serving
            if (cellItem.userFoodItem.product().servingSize>0.0){
                itemView.findViewById<AppCompatTextView>(ViewIds.secondaryQty).text = itemView.context.getString(R.string.text_slashValues,NumberUtils.formatDecimal(
                    MeasurementUnits.ounce(cellItem.userFoodItem.product().servingSize * qtyText.toDouble(),cellItem.userFoodItem.product().servingUnit),
                    2
                ))
                itemView.findViewById<AppCompatTextView>(ViewIds.secondaryUnit).text= MeasurementUnits.unit(cellItem.userFoodItem.product().servingUnit)
                ViewUtils.setVisibility(
                    true,
                    itemView.findViewById<AppCompatTextView>(ViewIds.secondaryQty),
                    itemView.findViewById<AppCompatTextView>(ViewIds.secondaryUnit)
                )
            }else{
                ViewUtils.setVisibility(
                    false,
                    itemView.findViewById<AppCompatTextView>(ViewIds.secondaryQty),
                    itemView.findViewById<AppCompatTextView>(ViewIds.secondaryUnit)
                )
            }
            // Listeners are replaced on every bind, so each one captures the entry currently bound
            // to this holder rather than one from before recycling.
            itemView.findViewById<AppCompatImageView>(ViewIds.addRemoveButton).setOnClickListener {
                onAddRemoveMealListener.onRemoveMeal(cellItem)
            }
            itemView.findViewById<AppCompatImageView>(ViewIds.qtyAddIcon).setOnClickListener {
                onAddRemoveMealListener.onAddMeal(cellItem)
            }
            itemView.setOnClickListener {
                onCellSelectListener.onCellSelected(cellItem)
            }
        }
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is UserFoodEntry
    }
}
