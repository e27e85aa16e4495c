/*
 * Callbacks for week page changes and date selections from the calendar.
 */
package com.seltafen.home.calendar

interface CalendarEventListener {
    fun onWeekChanged(weekNumber: Int)
    fun onDateSelected(dayIndex: Int, date: String)
}
