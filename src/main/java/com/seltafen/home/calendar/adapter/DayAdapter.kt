/*
 * Shows calendar date cells in a RecyclerView, drawing each CalendarDateCell through one
 * DateDelegate built with the given cell width and an optional selection listener.
 */
package com.seltafen.home.calendar.adapter

import app.adapter.item.Cell
import com.seltafen.home.calendar.DateSelectionListener
import com.seltafen.home.calendar.delegate.DateDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class DayAdapter(width: Int, listener: DateSelectionListener?) : ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(
            DateDelegate(
                width,
                listener
            )
        )
    }

    fun setData(list: List<Cell>) {
        setItems(list)
        // Redraws every row, so a replaced list is shown in full.
        notifyDataSetChanged()
    }
}
