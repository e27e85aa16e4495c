/*
 * Adapter for check-in photo cells whose delegate is built in setData from the constructor's image
 * source, callback, span count and item spacing. Those four values are therefore fixed when the
 * adapter is created, and setData must run before any row binds.
 */
package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import app.checkin.cell.CheckInPhotoCell
import com.seltafen.fitness.checkin.CheckInAdapterDelegate
import com.seltafen.fitness.checkin.CheckInSource
import com.seltafen.fitness.ui.progress.callback.CheckInCallback
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class ProgressImagesAdapter(
    private val imageSource: CheckInSource,
    private val listener: CheckInCallback,
    private val spanCount: Int,
    private val itemSpacing: Int
) :
    ListDelegationAdapter<List<Cell>>() {

    fun setData(progressImagesList: List<CheckInPhotoCell>) {
        delegatesManager.addDelegate(CheckInAdapterDelegate(imageSource, listener, spanCount, itemSpacing))
        setItems(progressImagesList)
    }
}
