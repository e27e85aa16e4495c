/*
 * List adapter with a single EditFieldAdapter delegate, whose clicks go to
 * ItemClickListener.onItemClick with a key, the cell and its position; modelList becomes the
 * starting rows.
 */
package com.seltafen.fitness.ui.userprofile.c

import app.adapter.item.Cell
import app.profile.adapters.EditFieldAdapter
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class ItemClickAdapter(
    modelList: List<Cell>,
    clickListener: ItemClickListener
) : ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(
            EditFieldAdapter(clickListener::onItemClick)
        )
        setItems(modelList)
    }

    interface ItemClickListener {
        fun onItemClick(key: String, cell: Cell, position: Int)
    }
}
