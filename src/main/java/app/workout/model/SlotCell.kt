/*
 * One bookable time slot, with start and end calendars, its list position, an enabled flag and a
 * mutable paid flag.
 */
package app.workout.model

import app.adapter.item.Cell
import java.util.Calendar

data class SlotCell(
    val date: Calendar,
    val endDate: Calendar,
    val position: Int,
    val enabled: Boolean,
    var isPaid: Boolean
) : Cell {

}
