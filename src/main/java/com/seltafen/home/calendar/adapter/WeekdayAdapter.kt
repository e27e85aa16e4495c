/*
 * Shows weekday header cells in a RecyclerView through one WeekdayDelegate that sizes each cell to
 * the given width.
 */
package com.seltafen.home.calendar.adapter

import app.adapter.item.Cell
import com.seltafen.home.calendar.delegate.WeekdayDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class WeekdayAdapter(width: Int) : ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(WeekdayDelegate(width))
    }

    fun setData(items: List<Cell>) {
        setItems(items)
    }
}
