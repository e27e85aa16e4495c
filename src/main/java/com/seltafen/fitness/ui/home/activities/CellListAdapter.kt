package com.seltafen.fitness.ui.home.activities

import app.adapter.item.Cell
import com.seltafen.fitness.ui.home.activity.ActivitiesDelegate
import com.seltafen.fitness.ui.home.activity.CheckInDelegate
import com.seltafen.fitness.ui.home.activity.NutritionDelegate
import com.seltafen.fitness.ui.home.activity.SessionHomeDelegate
import com.seltafen.fitness.ui.home.activity.WaterDelegate
import com.seltafen.fitness.ui.home.activity.WorkoutDelegate
import i.e.a.e

class CellListAdapter(cellListener: CellClickListener) : e<List<Cell>>() {
    init {
        delegatesManager.run {
            b(WorkoutDelegate(cellListener::onCellClick))
            b(CheckInDelegate())
            b(NutritionDelegate(cellListener::onCellClick))
            b(WaterDelegate(cellListener::onCellClick))
            b(ActivitiesDelegate(cellListener::onCellClick))
            b(SessionHomeDelegate(cellListener::onCellClick))
        }
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun setData(modelList: List<Cell>) {
        setItems(modelList)
        refresh()
    }

    interface CellClickListener {
        fun onCellClick(cell: Cell)
    }

}
