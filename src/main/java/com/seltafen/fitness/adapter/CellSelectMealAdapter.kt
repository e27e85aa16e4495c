package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.fitness.mealcards.AddMealAdapter2

class CellSelectMealAdapter(onCellSelectListener: CellSelectListener,onAddRemoveMealListener: MealCellAdapter.OnAddRemoveMealListener) : i.e.a.e<List<Cell>>() {

    init {
        delegatesManager.b(AddMealAdapter2(onCellSelectListener,onAddRemoveMealListener))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>) {
        setItems(cells)
        notifyDataSetChanged()
    }
}
