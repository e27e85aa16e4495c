package com.seltafen.fitness.ui.userprofile.c

import app.adapter.item.Cell
import app.profile.ui.adapter.ProfileFieldAdapter
import app.profile.ui.adapter.ProfileHeaderAdapter
import app.profile.ui.adapter.ProfileItemAdapter
import app.ui.celllist.SeparatorAdapter
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

/**
 * Adapter for profile rows where header rows and field rows share one callback, so
 * CellClickListener learns only the clicked position and gets no cell or key. ProfileItemAdapter
 * and SeparatorAdapter take no callback. The explicit import makes ProfileItemAdapter the
 * app.profile.ui.adapter class, not the one in this package.
 */
class CellClickAdapter(
    modelList: List<Cell>,
    setOnCellListener: CellClickListener
) : ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(
            ProfileItemAdapter()
        )
        delegatesManager.addDelegate(
            ProfileHeaderAdapter(
                setOnCellListener::setOnCellClick
            )
        )
        delegatesManager.addDelegate(
            ProfileFieldAdapter(
                setOnCellListener::setOnCellClick
            )
        )
        delegatesManager.addDelegate(SeparatorAdapter())
        setItems(modelList)
    }

    interface CellClickListener {
        fun setOnCellClick(position: Int)
    }
}
