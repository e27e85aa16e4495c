/*
 * Wraps one weekday header model as an adapter cell.
 */
package com.seltafen.home.calendar

import app.adapter.item.Cell

data class CalendarDayCell(val calendarHeader: CalendarDayModel) : Cell
