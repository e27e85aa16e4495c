package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import app.checkin.model.ShareOverlayModel
import com.seltafen.fitness.checkin.MetricItemDelegate
import com.seltafen.fitness.progress.adapter.delegate.SpacerDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class BodyCellListAdapter(listener: Listener) :
    ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(SpacerDelegate.createDelegate())
        delegatesManager.addDelegate(MetricItemDelegate.createDelegate(listener))
    }

    fun setData(cellList: List<Cell>) {
        setItems(cellList)
        notifyDataSetChanged()
    }

    interface Listener {
        fun onCellBound(position: Int, model: ShareOverlayModel)
    }


}
