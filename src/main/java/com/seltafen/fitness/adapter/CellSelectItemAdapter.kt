package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.fitness.mealcards.MealHeaderAdapter
import com.seltafen.fitness.mealcards.SeparatorAdapter
import com.seltafen.fitness.mealcards.SuggestedMealAdapter
import com.seltafen.fitness.mealcards.SuggestedMealContentAdapter
import com.seltafen.fitness.ui.mealcards.WorkoutItem

class CellSelectItemAdapter(onCellSelectListener: CellSelectListener, itemListener: MealCellAdapter.OnAddRemoveMealListener) : i.e.a.e<List<Cell>>() {

    init {
        delegatesManager.b(MealHeaderAdapter())
        delegatesManager.b(WorkoutItem())
        delegatesManager.b(SuggestedMealAdapter(onCellSelectListener::onCellSelected, itemListener))
        delegatesManager.b(SeparatorAdapter())
        delegatesManager.b(SuggestedMealContentAdapter(onCellSelectListener::onCellSelected))

    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>) {
        setItems(cells)
        notifyDataSetChanged()
    }
}
