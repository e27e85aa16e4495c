/*
 * Shows a RecyclerView list of Cell items whose only registered delegate is WaterProgressDelegate;
 * setData replaces the list and redraws every row.
 */
package com.seltafen.fitness.ui.progress.water.adapter

import app.adapter.item.Cell
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import unnamed.WaterProgressDelegate

class ModelListAdapter : ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(WaterProgressDelegate())
    }

    fun setData(modelList: MutableList<Cell>) {
        setItems(modelList)
        notifyDataSetChanged()
    }
}
