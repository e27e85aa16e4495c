package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import app.checkin.model.ShareOverlayModel
import com.seltafen.fitness.progress.adapter.delegate.ProgressCellDelegate
import com.seltafen.fitness.progress.adapter.delegate.SpacerDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class ProgressCellListAdapter(listener: Listener) :
    ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(SpacerDelegate.createDelegate())
        delegatesManager.addDelegate(ProgressCellDelegate.createDelegate(listener))
    }

    fun setData(cellList: List<Cell>) {
        setItems(cellList)
        notifyDataSetChanged()
    }

    interface Listener {
        fun onCellBound(position: Int, model: ShareOverlayModel)
    }


}
