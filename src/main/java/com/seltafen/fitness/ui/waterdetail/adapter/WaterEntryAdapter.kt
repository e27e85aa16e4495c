/*
 * Shows a list of cells through a single delegate that passes cell events to the given listener;
 * setData replaces the whole list and redraws every row.
 */
package com.seltafen.fitness.ui.waterdetail.adapter

import app.adapter.item.Cell
import app.shared.base.listeners.WaterCellListener
import com.seltafen.fitness.ui.waterdetail.cell.WaterEntryDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class WaterEntryAdapter(listener: WaterCellListener) :
    ListDelegationAdapter<List<Cell?>>() {

    init {
        delegatesManager.addDelegate(
            WaterEntryDelegate(
                listener
            )
        )
    }

    fun setData(modelList: List<Cell>) {
        setItems(modelList)
        notifyDataSetChanged()
    }
}
