package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import app.checkin.model.ComparisonValueModel
import com.seltafen.fitness.progress.adapter.delegate.CellClickDelegate
import i.e.a.e

class CellClickAdapter(cellClickListener: Listener) :
    e<List<Cell>>() {
    init {
        delegatesManager.b(CellClickDelegate.createDelegate(cellClickListener))
    }

    fun setData(cellList: List<Cell>) {
        setItems(cellList)
        notifyDataSetChanged()
    }

    interface Listener {
        fun onCellClicked(cell: ComparisonValueModel)
    }
}
