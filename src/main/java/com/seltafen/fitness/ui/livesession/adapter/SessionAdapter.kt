package com.seltafen.fitness.ui.livesession.adapter

import app.adapter.item.Cell
import com.seltafen.fitness.ui.livesession.adapter.delegate.BookingDelegate
import com.seltafen.fitness.ui.livesession.adapter.delegate.HeaderDelegate
import i.e.a.e

class SessionAdapter(listener: SessionListener) : e<List<Cell>>() {

    init {
        delegatesManager.b(HeaderDelegate())
        delegatesManager.b(BookingDelegate(listener))
    }

    fun setData(items: List<Cell>) {
        setItems(items)
        notifyDataSetChanged()
    }

    interface SessionListener {

    }
}
