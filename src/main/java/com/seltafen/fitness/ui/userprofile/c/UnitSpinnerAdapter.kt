/*
 * Adapter for unit-setting rows. Key-value and separator delegates take no callbacks, the
 * multi-value delegate reports the picked pair with its UnitValueSpinnerCell, and the spinner
 * delegate reports only a key. Its KeyValueAdapter is the app.ui.celllist one, which takes no
 * click callback.
 */
package com.seltafen.fitness.ui.userprofile.c

import app.adapter.item.Cell
import app.profile.units.UnitValueSpinnerCell
import app.profile.view.adapter.MultiValueDelegate
import app.profile.view.adapter.ValueSpinnerDelegate
import app.ui.celllist.KeyValueAdapter
import app.ui.celllist.SeparatorAdapter
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class UnitSpinnerAdapter(
    modelList: List<Cell>,
    cellListener: UnitSpinnerListener
) : ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(KeyValueAdapter())
        delegatesManager.addDelegate(MultiValueDelegate(cellListener::onValueSelected))
        delegatesManager.addDelegate(ValueSpinnerDelegate(cellListener::onItemSelected))
        delegatesManager.addDelegate(SeparatorAdapter())
        setItems(modelList)
    }


    interface UnitSpinnerListener {
        fun onValueSelected(value: Pair<String, String>, cell: UnitValueSpinnerCell)
        fun onItemSelected(key: String)
    }
}
