/*
 * Renders CalendarDayCell items as weekday labels for the calendar header. Each bind forces the
 * configured width on the tv_day view and sets its text from the cell's CalendarDayModel. No click
 * handling or selection state exists here, so a row's look depends only on its model and the
 * width.
 */
package com.seltafen.home.calendar.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.seltafen.home.R
import com.seltafen.home.calendar.CalendarDayCell
import com.seltafen.home.calendar.CalendarDayModel
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class WeekdayDelegate(val width: Int) :
    AbsListItemAdapterDelegate<CalendarDayCell, Cell, WeekdayDelegate.WeekdayViewHolder>() {

    /**
     * Payloads are ignored, so every update, partial or not, does a full bind.
     */
    override fun onBindViewHolder(
        item: CalendarDayCell,
        holder: WeekdayViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item.calendarHeader)
    }

    override fun onCreateViewHolder(parent: ViewGroup): WeekdayViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.calendar_weekday, parent, false)
        return WeekdayViewHolder(
            view
        )
    }

    /**
     * Matches CalendarDayCell and its subclasses, leaving other Cell types to other delegates.
     */
    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean {
        return CalendarDayCell::class.java.isInstance(item)
    }

    inner class WeekdayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: CalendarDayModel) {
            //Set width.
            val params =
                itemView.findViewById<AppCompatTextView>(R.id.tv_day).layoutParams as RecyclerView.LayoutParams
            // The cast holds only while tv_day is the inflated root placed in the RecyclerView.
            // Writing the params back applies the width on every bind, including for recycled
            // holders.
            params.width = width
            itemView.findViewById<AppCompatTextView>(R.id.tv_day).layoutParams = params

            //Set day.
            itemView.findViewById<AppCompatTextView>(R.id.tv_day).text = item.day
        }
    }
}
