/*
 * Lists foods that can be added or removed, plus a loading row, by registering two delegates whose
 * add and remove callbacks come from MealCellAdapter.OnAddRemoveMealListener.
 */
package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.adapter.item.Cell
import com.seltafen.fitness.mealcards.FdcFoodAddMealAdapter as AddRemoveMealCellAdapter
import com.seltafen.fitness.mealcards.LoaderAdapter as LoadingCellAdapter

class AddRemoveMealAdapter(onAddRemoveMealListener: MealCellAdapter.OnAddRemoveMealListener) :
    com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(AddRemoveMealCellAdapter(onAddRemoveMealListener))
        delegatesManager.addDelegate(LoadingCellAdapter())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>) {
        // setItems alone sends no change notification, so the following call redraws every row.
        setItems(cells)
        notifyDataSetChanged()
    }
}
