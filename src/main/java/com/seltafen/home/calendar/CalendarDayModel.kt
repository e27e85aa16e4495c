/*
 * Holds one weekday header label as text.
 */
package com.seltafen.home.calendar

data class CalendarDayModel(val day: String)
