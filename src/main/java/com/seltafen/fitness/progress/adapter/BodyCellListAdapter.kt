package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import app.checkin.model.ShareOverlayModel
import com.seltafen.fitness.checkin.MetricItemDelegate
import com.seltafen.fitness.progress.adapter.delegate.SpacerDelegate
import i.e.a.e

class BodyCellListAdapter(listener: Listener) :
    e<List<Cell>>() {
    init {
        delegatesManager.b(SpacerDelegate.createDelegate())
        delegatesManager.b(MetricItemDelegate.createDelegate(listener))
    }

    fun setData(cellList: List<Cell>) {
        setItems(cellList)
        notifyDataSetChanged()
    }

    interface Listener {
        fun onCellBound(position: Int, model: ShareOverlayModel)
    }


}
