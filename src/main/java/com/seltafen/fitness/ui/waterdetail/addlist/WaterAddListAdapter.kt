package com.seltafen.fitness.ui.waterdetail.addlist

import app.adapter.item.Cell
import i.e.a.e
import unnamed.AddWaterAdapter

class WaterAddListAdapter : e<List<Cell>>() {
    private val adapterDelegate = AddWaterAdapter()

    init {
        delegatesManager.b(adapterDelegate)
    }

    fun setData(addWaterList: List<Cell>) {
        items = addWaterList
        notifyDataSetChanged()
    }
}
