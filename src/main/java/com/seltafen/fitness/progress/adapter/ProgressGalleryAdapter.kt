package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import com.seltafen.fitness.checkin.CheckInDelegates
import com.seltafen.fitness.progress.adapter.delegate.createDelegate
import com.seltafen.fitness.ui.progress.callback.CheckInCallback
import i.e.a.e

class ProgressGalleryAdapter(listener: CheckInCallback) :
    e<List<Cell>>() {
    init {
        delegatesManager.b(CheckInDelegates.createDelegate(listener))
        delegatesManager.b(createDelegate(listener))
    }

    fun setData(items: List<Cell>) {
        setItems(items)
        notifyDataSetChanged()
    }
}
