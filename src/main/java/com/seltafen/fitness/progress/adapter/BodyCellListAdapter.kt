/*
 * RecyclerView adapter that renders Cell lists through two delegates from the createDelegate
 * overloads, one without arguments and one given the Listener; setData swaps in the whole list and
 * forces a full rebind.
 */
package com.seltafen.fitness.progress.adapter

import app.adapter.item.Cell
import app.checkin.model.ShareOverlayModel
import com.seltafen.fitness.checkin.createDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class BodyCellListAdapter(listener: Listener) :
    ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(createDelegate())
        delegatesManager.addDelegate(createDelegate(listener))
    }

    fun setData(cellList: List<Cell>) {
        setItems(cellList)
        notifyDataSetChanged()
    }

    interface Listener {
        fun onCellBound(position: Int, model: ShareOverlayModel)
    }


}
