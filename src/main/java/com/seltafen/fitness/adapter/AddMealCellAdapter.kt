package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.fitness.mealcards.AddCategoryAdapter
import com.seltafen.fitness.mealcards.MidMealAdapter
import com.seltafen.fitness.mealcards.NutritionTitleAdapter

class AddMealCellAdapter(onAddMealListener: CellSelectListener,onCellSelectListener: CellSelectListener) : i.e.a.e<List<Cell>>() {

    init {
        delegatesManager.b(NutritionTitleAdapter(onAddMealListener::onCellSelected))
        delegatesManager.b(MidMealAdapter())

        delegatesManager.b(AddCategoryAdapter(onCellSelectListener))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>) {
        setItems(cells)
        notifyDataSetChanged()
    }
}
