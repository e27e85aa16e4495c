/*
 * Renders a list that mixes headers, suggested meals, separators and meal content by registering
 * five delegates, and each cell is drawn by the first delegate that accepts it. Meal rows and
 * content rows both report taps through the same bound onCellSelected reference. Meal rows also
 * receive itemListener for add and remove actions.
 */
package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.fitness.mealcards.MealHeaderAdapter
import com.seltafen.fitness.mealcards.SeparatorAdapter
import com.seltafen.fitness.mealcards.SuggestedMealAdapter
import com.seltafen.fitness.mealcards.SuggestedMealContentAdapter
import com.seltafen.fitness.mealcards.SuggestedMealHeaderAdapter as WorkoutItem

class CellSelectItemAdapter(onCellSelectListener: CellSelectListener, itemListener: MealCellAdapter.OnAddRemoveMealListener) : com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(MealHeaderAdapter())
        delegatesManager.addDelegate(WorkoutItem())
        delegatesManager.addDelegate(SuggestedMealAdapter(onCellSelectListener::onCellSelected, itemListener))
        delegatesManager.addDelegate(SeparatorAdapter())
        delegatesManager.addDelegate(SuggestedMealContentAdapter(onCellSelectListener::onCellSelected))

    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>) {
        // The whole list is replaced and then redrawn by notifyDataSetChanged, because setItems
        // sends no notification.
        setItems(cells)
        notifyDataSetChanged()
    }
}
