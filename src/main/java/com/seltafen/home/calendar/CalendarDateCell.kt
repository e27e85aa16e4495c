/*
 * Wraps one calendar date model as an adapter cell.
 */
package com.seltafen.home.calendar

import app.adapter.item.Cell

data class CalendarDateCell(val calendarDate: CalendarDateModel) : Cell
