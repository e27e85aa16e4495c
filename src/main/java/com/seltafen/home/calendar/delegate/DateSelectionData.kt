package com.seltafen.home.calendar.delegate

/**
 * Internal class used for updating the selection
 */
data class DateSelectionData(val isSelected: Boolean)
