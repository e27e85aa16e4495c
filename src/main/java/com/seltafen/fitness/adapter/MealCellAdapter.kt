package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.fitness.mealcards.AddMealAdapter
import com.seltafen.fitness.ui.mealcards.MealCardCellAdapter
import com.seltafen.fitness.ui.mealcards.MealSummaryAdapter
import com.seltafen.fitness.mealcards.SeparatorAdapter
import com.seltafen.fitness.mealcards.AddMealAdapter2

class MealCellAdapter(
    onCellSelectListener: CellSelectListener,
    onAddRemoveMealListener: OnAddRemoveMealListener
) :
    i.e.a.e<List<Cell>>() {

    init {
        delegatesManager.b(
            MealCardCellAdapter(
                onCellSelectListener,
                onAddRemoveMealListener
            )
        )
        delegatesManager.b(
            AddMealAdapter(
                onCellSelectListener,
                onAddRemoveMealListener
            )
        )
        delegatesManager.b(SeparatorAdapter(true))
        delegatesManager.b(
            AddMealAdapter2(
                onCellSelectListener,
                onAddRemoveMealListener
            )
        )
        delegatesManager.b(MealSummaryAdapter())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>) {
        setItems(cells)
        notifyDataSetChanged()
    }

    interface OnAddRemoveMealListener {
        fun onRemoveMeal(cell: Cell)
        fun onAddMeal(cell: Cell)
    }
}
