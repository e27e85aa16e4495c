/*
 * Gallery adapter that feeds Cell items to two delegates, one from CheckInDelegates.createDelegate
 * and one from the top-level createDelegate, both given the same CheckInCallback; setData replaces
 * the list and signals a full change.
 */
package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import com.seltafen.fitness.checkin.CheckInDelegates
import com.seltafen.fitness.checkin.createDelegate
import com.seltafen.fitness.ui.progress.callback.CheckInCallback
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class ProgressGalleryAdapter(listener: CheckInCallback) :
    ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(CheckInDelegates.createDelegate(listener))
        delegatesManager.addDelegate(createDelegate(listener))
    }

    fun setData(items: List<Cell>) {
        setItems(items)
        notifyDataSetChanged()
    }
}
