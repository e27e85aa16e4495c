/*
 * Adapter whose only delegate is created inside setImages from the allowDelete value and the
 * Listener, so setImages must run before any rows bind. The Listener reports plain clicks and
 * named actions, each with the cell and its position.
 */
package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import com.seltafen.fitness.checkin.CheckInPictureDelegate as ImageCellDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class ImageCellAdapter(private val listener: Listener) :
    ListDelegationAdapter<List<Cell>>() {

    fun setImages(images: List<Cell>, allowDelete: Int) {
        delegatesManager.addDelegate(ImageCellDelegate(allowDelete, listener))
        setItems(images)
    }

    interface Listener {
        fun onImageClicked(cell: Cell, position: Int)
        fun onImageAction(action: String, cell: Cell, position: Int)
    }
}
