/*
 * Shows the add-meal list by registering three cell delegates; the delegation adapter draws each
 * row with the first delegate that accepts its cell, and update replaces the list and redraws all
 * rows.
 */
package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.fitness.mealcards.AddCategoryAdapter
import com.seltafen.fitness.mealcards.MidMealAdapter
import com.seltafen.fitness.mealcards.NutritionTitleAdapter

class AddMealCellAdapter(onAddMealListener: CellSelectListener,onCellSelectListener: CellSelectListener) : com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter<List<Cell>>() {

    init {
        // Only the bound onCellSelected reference reaches this delegate, not the listener object
        // itself.
        delegatesManager.addDelegate(NutritionTitleAdapter(onAddMealListener::onCellSelected))
        delegatesManager.addDelegate(MidMealAdapter())

        delegatesManager.addDelegate(AddCategoryAdapter(onCellSelectListener))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>) {
        setItems(cells)
        notifyDataSetChanged()
    }
}
