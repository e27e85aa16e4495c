/*
 * Shows a mixed list of Cell items by handing each cell to one of four delegate adapters. The
 * delegates render the cells and forward taps to the two listeners the caller supplies. setData
 * swaps in a whole new list.
 */
package com.seltafen.fitness.ui.userprofile.targetlist

import app.adapter.item.Cell
import app.ui.celllist.UserInputAdapter
import app.profile.adapters.EditFieldAdapter
import app.profile.adapters.HeightAdapter
import app.profile.adapters.ProfilePicAdapter
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class ProfileAdapter(
    cellListener: OnCellClickListener,
    onSpinnerItemClick: OnCellClickListener
) :
    ListDelegationAdapter<List<Cell>>() {

    /**
     * Kept as a public property, unlike the other delegates, so code holding this adapter can
     * reach the profile-picture delegate.
     */
    val adapter = ProfilePicAdapter(cellListener::onCellItemClick)


    init {
        // The delegates manager assigns view types in registration order and gives each cell to
        // the first delegate that claims it.
        delegatesManager.addDelegate(adapter)
        delegatesManager.addDelegate(EditFieldAdapter(cellListener::onCellItemClick))
        // These input rows report both kinds of tap through the second listener, not through
        // cellListener.
        delegatesManager.addDelegate(
            UserInputAdapter(
                onSpinnerItemClick::onCellItemClick,
                onSpinnerItemClick::onItemClick
            )
        )
        delegatesManager.addDelegate(HeightAdapter(onSpinnerItemClick::onItemClick))
    }

    fun setData(modelList: List<Cell>) {
        // Replaces the list reference outright and rebinds every row, so no item animations run.
        items = modelList
        notifyDataSetChanged()
    }

    /**
     * onCellItemClick carries a tag and the row position along with the cell. onItemClick passes
     * only the cell.
     */
    interface OnCellClickListener {
        fun onCellItemClick(tag: String, cell: Cell, pos: Int)
        fun onItemClick(cell: Cell)
    }
}
