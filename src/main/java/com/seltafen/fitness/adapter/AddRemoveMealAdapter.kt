package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.adapter.item.Cell
import com.seltafen.fitness.ui.mealcards.AddRemoveMealCellAdapter
import com.seltafen.fitness.ui.mealcards.LoadingCellAdapter

class AddRemoveMealAdapter(onAddRemoveMealListener: MealCellAdapter.OnAddRemoveMealListener) :
    i.e.a.e<List<Cell>>() {

    init {
        delegatesManager.b(AddRemoveMealCellAdapter(onAddRemoveMealListener))
        delegatesManager.b(LoadingCellAdapter())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>) {
        setItems(cells)
        notifyDataSetChanged()
    }
}
