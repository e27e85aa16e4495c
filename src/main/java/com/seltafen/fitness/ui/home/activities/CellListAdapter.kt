/*
 * Shows a list of home-screen cells by handing each cell to one of six delegates registered at
 * construction, five of which forward clicks to the listener given to the constructor. Callers
 * replace the whole list through setData, which stores it and then redraws every row.
 */
package com.seltafen.fitness.ui.home.activities

import app.adapter.item.Cell
import com.seltafen.fitness.ui.home.activity.ActivitiesDelegate
import com.seltafen.fitness.ui.home.activity.CheckInDelegate
import com.seltafen.fitness.ui.home.activity.NutritionDelegate
import com.seltafen.fitness.ui.home.activity.SessionHomeDelegate
import com.seltafen.fitness.ui.home.activity.WaterDelegate
import com.seltafen.fitness.ui.home.activity.WorkoutDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class CellListAdapter(cellListener: CellClickListener) : ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.run {
            addDelegate(WorkoutDelegate(cellListener::onCellClick))
            // CheckInDelegate gets no click callback, so check-in cells never reach onCellClick
            // through this adapter.
            addDelegate(CheckInDelegate())
            addDelegate(NutritionDelegate(cellListener::onCellClick))
            addDelegate(WaterDelegate(cellListener::onCellClick))
            addDelegate(ActivitiesDelegate(cellListener::onCellClick))
            addDelegate(SessionHomeDelegate(cellListener::onCellClick))
        }
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun setData(modelList: List<Cell>) {
        setItems(modelList)
        // Storing the list alone does not redraw the RecyclerView, so the full refresh must follow
        // it.
        refresh()
    }

    interface CellClickListener {
        fun onCellClick(cell: Cell)
    }

}
