/*
 * Draws one day of bookable slots: a heading with the formatted date and one chip per slot in a
 * ChipGroup. Chips are rebuilt on every bind, sized three to a row, disabled when the slot is
 * booked, and report check changes to the DayListener. A placeholder shows only under the last row
 * of lists longer than three days.
 */
package com.seltafen.fitness.ui.livesession.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.getScreenWidth
import app.workout.model.DaySlotsCell
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitness.ui.livesession.adapter.DayAdapter.DayListener
import com.google.android.material.chip.Chip
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import kotlinx.android.synthetic.main.item_book_live_session.view.*

class DayDelegate(private val listener: DayListener) :
    AbsListItemAdapterDelegate<DaySlotsCell, Cell, DayDelegate.DayViewHolder>() {
    override fun onBindViewHolder(item: DaySlotsCell, holder: DayViewHolder, payloads: MutableList<Any>) {
        holder.bind(item, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup): DayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_book_live_session, parent, false)
        return DayViewHolder(view)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is DaySlotsCell
    }

    class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: DaySlotsCell, listener: DayListener) {
            var screenWidth: Int = getScreenWidth()
            val date = DateHelper.parseDate(item.date, "yyyyMMdd")
            itemView.tvWeekTitle.text = DateHelper.formatDate(date, "EEE, dd MMM yyyy")
            // Clearing first stops a recycled holder from keeping the chips of the day it showed
            // before.
            itemView.chipGroup.removeAllViews()
            for (data in item.slots) {
                val chip = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_book_live_session_chip, itemView.chipGroup, false) as Chip
                val padding =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.padding_25)
                // Each chip takes a third of the screen width minus the padding; with a 1080 px
                // screen and 60 px padding a chip is 340 px wide.
                chip.layoutParams.width = (screenWidth - padding) / 3
                chip.text = DateHelper.formatDate(data.start.time, "hh:mm aaa")
                chip.isEnabled = !data.isBooked
                // On each change the listener hears onSlotChecked first, then onSlotSelected with
                // the slot when checked or null when unchecked.
                chip.setOnCheckedChangeListener { _, checked ->
                    run {
                        listener.onSlotChecked(data, checked)
                        listener.onSlotSelected(if (checked) data else null)
                    }
                }
                // Ids are indexes into this day's slot list, so rows for different days reuse the
                // same ids.
                chip.id = item.slots.indexOf(data)
                itemView.chipGroup.addView(chip)
            }
            // Extra space below the last day when the list holds more than three days
            if (item.count > 3 && adapterPosition == item.count - 1)
                itemView.fakePlaceholder.visibility = View.VISIBLE
            else
                itemView.fakePlaceholder.visibility = View.GONE
        }
    }

}
