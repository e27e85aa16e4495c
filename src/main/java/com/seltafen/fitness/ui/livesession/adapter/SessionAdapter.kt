/*
 * Shows a booking list where HeaderCell items use HeaderDelegate and BookingCell items use
 * BookingDelegate, with setData swapping in a new list and redrawing all of it.
 */
package com.seltafen.fitness.ui.livesession.adapter

import app.adapter.item.Cell
import com.seltafen.fitness.ui.livesession.adapter.delegate.BookingDelegate
import com.seltafen.fitness.ui.livesession.adapter.delegate.HeaderDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class SessionAdapter(listener: SessionListener) : ListDelegationAdapter<List<Cell>>() {

    init {
        // Only the booking rows receive the listener.
        delegatesManager.addDelegate(HeaderDelegate())
        delegatesManager.addDelegate(BookingDelegate(listener))
    }

    fun setData(items: List<Cell>) {
        setItems(items)
        notifyDataSetChanged()
    }

    interface SessionListener {

    }
}
