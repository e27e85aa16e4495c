/*
 * Feeds day rows, each a DaySlotsCell drawn by DayDelegate, into a list and passes slot taps on to
 * a DayListener.
 */
package com.seltafen.fitness.ui.livesession.adapter

import app.adapter.item.Cell
import app.workout.model.DaySlotsCell
import app.workout.model.SlotCell
import com.seltafen.fitness.ui.livesession.adapter.delegate.DayDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class DayAdapter(listener: DayListener) : ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(DayDelegate(listener))
    }

    fun setData(items: List<Cell>) {
        // Every item must be a DaySlotsCell or the cast throws; each one gets the list size so
        // DayDelegate can tell which row is last.
        items.forEach { (it as DaySlotsCell).count = items.size }
        setItems(items)
        notifyDataSetChanged()
    }

    interface DayListener {

        fun onSlotSelected(item: SlotCell?)

        fun onSlotChecked(it: SlotCell, checked: Boolean)
    }
}
