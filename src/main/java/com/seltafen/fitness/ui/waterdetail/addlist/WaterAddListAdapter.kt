/*
 * Feeds a list of cells to a RecyclerView through one AddWaterAdapter delegate; setData replaces
 * the whole list and redraws every row.
 */
package com.seltafen.fitness.ui.waterdetail.addlist

import app.adapter.item.Cell
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import unnamed.AddWaterAdapter

class WaterAddListAdapter : ListDelegationAdapter<List<Cell>>() {
    private val adapterDelegate = AddWaterAdapter()

    init {
        delegatesManager.addDelegate(adapterDelegate)
    }

    fun setData(addWaterList: List<Cell>) {
        items = addWaterList
        notifyDataSetChanged()
    }
}
