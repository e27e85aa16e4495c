/*
 * Renders one food item row with add and remove buttons, and forwards taps to the listener passed
 * in at construction. isForViewType claims only FdcFoodItem cells, onCreateViewHolder inflates
 * card_add_meal_item, and onBindViewHolder hands the item to the holder's bind. bind derives
 * everything from the item's amount: which views are visible, how the add button looks, and the
 * quantity text. Row views are reused, so bind sets each state on every call instead of relying on
 * layout defaults.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.adapter.MealCellAdapter
import com.seltafen.fitness.fooditem.FdcFoodItem
import com.pdora.app.R
import app.adapter.item.Cell
import app.util.NumberUtils

class FdcFoodAddMealAdapter(val listener: MealCellAdapter.OnAddRemoveMealListener) :
    com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<FdcFoodItem, Cell, FdcFoodAddMealAdapter.AddMealViewHolder>() {
    override fun onBindViewHolder(
        cellItem: FdcFoodItem,
        holder: AddMealViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(cellItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): AddMealViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_add_meal_item, parent, false)
        return AddMealViewHolder(view)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean =
        item is FdcFoodItem

    /**
     * The holder is an inner class so its click handlers can reach the adapter's listener.
     */
    inner class AddMealViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(cellItem: FdcFoodItem) {

            // Only a positive amount counts as chosen. An amount of 0.0 hides the remove button
            // and quantity; an amount of 2.0 shows both.
            val isQtyNotNull = cellItem.amount > 0.0

            // The remove button and quantity are only shown once the meal has an amount
            ViewUtils.setViewsVisible(
                isQtyNotNull,
                itemView.findViewById<AppCompatImageView>(ViewIds.ivRemoveMeal),
                itemView.findViewById<AppCompatTextView>(ViewIds.qtyAddText)
            )

            val qtyAddText = itemView.findViewById<AppCompatTextView>(ViewIds.qtyAddText)
            qtyAddText.text = NumberUtils.formatNumber(cellItem.amount)


            // This is the same test as isQtyNotNull. Both branches set both the background and the
            // icon, so a recycled row never keeps the other state's styling.
            when (cellItem.amount > 0) {
                true -> {
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivAddMeal)
                        .setBackgroundResource(R.drawable.add_item_btn_background)
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivAddMeal)
                        .setImageResource(R.drawable.ic_add_icon_white)
                }

                else -> {
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivAddMeal)
                        .setBackgroundResource(R.drawable.remove_item_btn_background)
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivAddMeal)
                        .setImageResource(R.drawable.ic_add_icon_blue)
                }
            }

            // A null display name becomes empty text, so a reused row never keeps the previous
            // item's title.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvMeal).text = cellItem.fdcFood.displayName() ?: ""

            // This card always hides the subtitle and info views, whatever the item holds.
            ViewUtils.setViewsVisible(
                false,
                itemView.findViewById<AppCompatTextView>(ViewIds.tvMealSubtitle),
                itemView.findViewById<AppCompatTextView>(ViewIds.tvMealInfo)
            )

            // Handlers are set again on each bind so they capture the current cellItem, not the
            // item the recycled view showed before.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivAddMeal).setOnClickListener {
                listener.onAddMeal(cellItem)
            }

            itemView.findViewById<AppCompatImageView>(ViewIds.ivRemoveMeal).setOnClickListener {
                listener.onRemoveMeal(cellItem)
            }
        }
    }
}
