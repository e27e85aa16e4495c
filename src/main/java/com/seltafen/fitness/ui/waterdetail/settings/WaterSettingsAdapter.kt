/*
 * Shows a list of cells through the single AddWaterAdapter delegate, replacing the whole list on
 * each update.
 */
package com.seltafen.fitness.ui.waterdetail.settings

import app.adapter.item.Cell
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import unnamed.AddWaterAdapter

class WaterSettingsAdapter : ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(AddWaterAdapter())
    }

    fun setData(addWaterList: List<Cell>) {
        this.items = addWaterList
        // Redraws every row, because the new list has no computed diff.
        notifyDataSetChanged()
    }
}
