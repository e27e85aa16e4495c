/*
 * Builds an exercise picker list from three delegates. The rest and item delegates forward taps to
 * the listener's onCellSelected, while the header delegate takes no callback.
 */
package com.seltafen.fitness.ui.workout

import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class ExPickerAdapter(onCellSelectListener: CellSelectListener) :
    ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(ExPickerRestDelegate(onCellSelectListener::onCellSelected))
        delegatesManager.addDelegate(ExPickerItemDelegate(onCellSelectListener::onCellSelected))
        delegatesManager.addDelegate(ExPickerHeaderDelegate())
    }

    fun setData(items: List<Cell>) {
        setItems(items)
        // The whole list is redrawn because no change set is computed.
        notifyDataSetChanged()
    }

}
