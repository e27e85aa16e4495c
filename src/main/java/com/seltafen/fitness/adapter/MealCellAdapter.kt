/*
 * Drives the main meal list with five delegates, three of which share the same tap listener and
 * add/remove listener, so every meal-related row reports through one pair of callbacks. It also
 * declares OnAddRemoveMealListener, which other adapters in this package accept for their add and
 * remove actions. update replaces the list and redraws everything.
 */
package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.fitness.mealcards.AddMealAdapter
import com.seltafen.fitness.mealcards.MealCellAdapter as MealCardCellAdapter
import com.seltafen.fitness.mealcards.PickerHeaderAdapter as MealSummaryAdapter
import com.seltafen.fitness.mealcards.SeparatorAdapter
import com.seltafen.fitness.mealcards.UserFoodAddMealAdapter

class MealCellAdapter(
    onCellSelectListener: CellSelectListener,
    onAddRemoveMealListener: OnAddRemoveMealListener
) :
    com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(
            MealCardCellAdapter(
                onCellSelectListener,
                onAddRemoveMealListener
            )
        )
        delegatesManager.addDelegate(
            AddMealAdapter(
                onCellSelectListener,
                onAddRemoveMealListener
            )
        )
        delegatesManager.addDelegate(SeparatorAdapter(true))
        delegatesManager.addDelegate(
            UserFoodAddMealAdapter(
                onCellSelectListener,
                onAddRemoveMealListener
            )
        )
        delegatesManager.addDelegate(MealSummaryAdapter())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>) {
        setItems(cells)
        notifyDataSetChanged()
    }

    /**
     * Each callback receives the affected cell, so the implementer decides what adding or removing
     * means for that cell.
     */
    interface OnAddRemoveMealListener {
        fun onRemoveMeal(cell: Cell)
        fun onAddMeal(cell: Cell)
    }
}
