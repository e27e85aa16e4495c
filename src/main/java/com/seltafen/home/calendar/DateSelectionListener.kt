/*
 * Single callback that FitnessCalendarView implements to pass selections onward.
 */
package com.seltafen.home.calendar

interface DateSelectionListener {
    fun onDateSelected(dayIndex: Int, date: String)
}
