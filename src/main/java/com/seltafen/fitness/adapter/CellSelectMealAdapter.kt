/*
 * Shows user foods through one delegate that receives both the tap listener and the add/remove
 * listener; update swaps the entire list and redraws every row, hence the lint suppression for
 * notifyDataSetChanged.
 */
package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.fitness.mealcards.UserFoodAddMealAdapter

class CellSelectMealAdapter(onCellSelectListener: CellSelectListener,onAddRemoveMealListener: MealCellAdapter.OnAddRemoveMealListener) : com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(UserFoodAddMealAdapter(onCellSelectListener,onAddRemoveMealListener))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>) {
        setItems(cells)
        notifyDataSetChanged()
    }
}
