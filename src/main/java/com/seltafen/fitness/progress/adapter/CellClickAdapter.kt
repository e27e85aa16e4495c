/*
 * Adapter with a single delegate built around the click Listener, which hands back a
 * ComparisonValueModel; setData replaces the items and calls notifyDataSetChanged so every visible
 * row rebinds.
 */
package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import app.checkin.model.ComparisonValueModel
import com.seltafen.fitness.checkin.createDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class CellClickAdapter(cellClickListener: Listener) :
    ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(createDelegate(cellClickListener))
    }

    fun setData(cellList: List<Cell>) {
        setItems(cellList)
        notifyDataSetChanged()
    }

    interface Listener {
        fun onCellClicked(cell: ComparisonValueModel)
    }
}
