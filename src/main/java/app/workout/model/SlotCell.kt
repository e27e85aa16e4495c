/*
 * One bookable time slot, with start and end calendars, its duration, and mutable selected and
 * booked flags.
 */
package app.workout.model

import app.adapter.item.Cell
import java.util.Calendar

data class SlotCell(
    val date: Calendar,
    val endDate: Calendar,
    val duration: Int,
    var isSelected: Boolean,
    var isBooked: Boolean
) : Cell {
    val start get() = date
    val calendar get() = date
}
