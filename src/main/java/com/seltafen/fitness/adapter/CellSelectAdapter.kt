package com.seltafen.fitness.adapter

import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.fitness.ui.mealcards.SelectableCellAdapter

class CellSelectAdapter(onCellSelectListener: CellSelectListener) : i.e.a.e<List<Cell>>() {

    init {
        delegatesManager.b(SelectableCellAdapter(onCellSelectListener))
    }

    fun updateCells(cells: List<Cell>) {
        setItems(cells)
    }
}
