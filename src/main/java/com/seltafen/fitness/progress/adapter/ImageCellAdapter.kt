package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import com.seltafen.fitness.progress.adapter.delegate.ImageCellDelegate
import i.e.a.e

class ImageCellAdapter(private val listener: Listener) :
    e<List<Cell>>() {

    fun setImages(images: List<Cell>, allowDelete: Int) {
        delegatesManager.b(ImageCellDelegate(allowDelete, listener))
        setItems(images)
    }

    interface Listener {
        fun onImageClicked(cell: Cell, position: Int)
        fun onImageAction(action: String, cell: Cell, position: Int)
    }
}
