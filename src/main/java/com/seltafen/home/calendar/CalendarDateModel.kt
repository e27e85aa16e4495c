/*
 * Holds one date's text, mutable selection flag, clickability and dot color.
 */
package com.seltafen.home.calendar

data class CalendarDateModel(
    val date: String,
    var isSelected: Boolean,
    val isClickable: Boolean,
    val dotColor: Int
)
