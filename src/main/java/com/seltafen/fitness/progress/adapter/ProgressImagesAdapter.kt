package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import app.checkin.cell.CheckInPhotoCell
import com.seltafen.fitness.checkin.CheckInAdapterDelegate
import com.seltafen.fitness.checkin.CheckInSource
import com.seltafen.fitness.ui.progress.callback.CheckInCallback
import i.e.a.e

class ProgressImagesAdapter(
    private val imageSource: CheckInSource,
    private val listener: CheckInCallback,
    private val spanCount: Int,
    private val itemSpacing: Int
) :
    e<List<Cell>>() {

    fun setData(progressImagesList: List<CheckInPhotoCell>) {
        delegatesManager.b(CheckInAdapterDelegate(imageSource, listener, spanCount, itemSpacing))
        setItems(progressImagesList)
    }
}
