package com.seltafen.fitness.ui.userprofile.targetlist

import app.adapter.item.Cell
import app.ui.celllist.UserInputAdapter
import app.profile.adapters.EditFieldAdapter
import app.profile.adapters.HeightAdapter
import app.profile.adapters.ProfilePicAdapter
import i.e.a.e

class ProfileAdapter(
    cellListener: OnCellClickListener,
    onSpinnerItemClick: OnCellClickListener
) :
    e<List<Cell>>() {

    val adapter = ProfilePicAdapter(cellListener::onCellItemClick)


    init {
        delegatesManager.b(adapter)
        delegatesManager.b(EditFieldAdapter(cellListener::onCellItemClick))
        delegatesManager.b(
            UserInputAdapter(
                onSpinnerItemClick::onCellItemClick,
                onSpinnerItemClick::onItemClick
            )
        )
        delegatesManager.b(HeightAdapter(onSpinnerItemClick::onItemClick))
    }

    fun setData(modelList: List<Cell>) {
        items = modelList
        notifyDataSetChanged()
    }

    interface OnCellClickListener {
        fun onCellItemClick(tag: String, cell: Cell, pos: Int)
        fun onItemClick(cell: Cell)
    }
}
