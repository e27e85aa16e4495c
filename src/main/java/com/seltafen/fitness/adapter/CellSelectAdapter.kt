/*
 * Shows selectable cells through a single delegate that reports taps to the given
 * CellSelectListener.
 */
package com.seltafen.fitness.adapter

import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.fitness.mealcards.MealCategoryAdapter as SelectableCellAdapter

class CellSelectAdapter(onCellSelectListener: CellSelectListener) : com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(SelectableCellAdapter(onCellSelectListener))
    }

    /**
     * Swaps the backing list without any change notification, unlike the update methods in this
     * package's other adapters.
     */
    fun updateCells(cells: List<Cell>) {
        setItems(cells)
    }
}
