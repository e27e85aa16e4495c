/*
 * Shows a list of Cell items in a RecyclerView by handing each cell to one of four registered
 * delegates: the check-in delegate, the one createDelegate returns, an input delegate that reports
 * edits to the given UserInputListener, and a separator delegate.
 */
package com.seltafen.fitness.ui.progress

import app.adapter.item.Cell
import app.ui.celllist.InputCellDelegate
import app.ui.celllist.UserInputListener
import app.ui.celllist.ViewSeparatorAdapter
import com.seltafen.fitness.ui.home.activity.CheckInDelegate
import com.seltafen.fitness.checkin.createDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class CellListAdapter(cellListener: UserInputListener) : ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(CheckInDelegate())
        delegatesManager.addDelegate(createDelegate())
        delegatesManager.addDelegate(InputCellDelegate(cellListener))
        delegatesManager.addDelegate(ViewSeparatorAdapter())
    }

    fun setData(modelList: List<Cell>) {
        setItems(modelList)
        // Without this full refresh the RecyclerView keeps showing the old rows, because setItems
        // only swaps the backing list and computes no diff.
        notifyDataSetChanged()
    }
}
