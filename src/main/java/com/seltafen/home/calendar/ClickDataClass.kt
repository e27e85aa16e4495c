/*
 * Bus event carrying a clicked day's index and date string.
 */
package com.seltafen.home.calendar

import app.data.Event

data class ClickDataClass(val index: Int, val date: String) : Event()
