package com.seltafen.fitness.ui.waterdetail.settings

import app.adapter.item.Cell
import i.e.a.e
import unnamed.AddWaterAdapter

class WaterSettingsAdapter : e<List<Cell>>() {
    init {
        delegatesManager.b(AddWaterAdapter())
    }

    fun setData(addWaterList: List<Cell>) {
        this.items = addWaterList
        notifyDataSetChanged()
    }
}
