/*
 * Adapter combining measurement-item and save-button delegates, where the OnSaveListener goes only
 * to SaveButtonAdapter. Unlike the other adapters here, the listener is the first constructor
 * argument and the list is the second.
 */
package com.seltafen.fitness.ui.userprofile.c

import app.adapter.item.Cell
import app.measure.ui.tracking.MeasurementItemAdapter
import app.measure.ui.tracking.OnSaveListener
import app.measure.ui.tracking.SaveButtonAdapter
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class SaveAdapter(
    saveListener: OnSaveListener,
    modelList: List<Cell>
) : ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(MeasurementItemAdapter())
        delegatesManager.addDelegate(SaveButtonAdapter(saveListener))
        setItems(modelList)
    }
}
