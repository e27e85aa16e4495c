/*
 * Groups the time slot cells for one date. The mutable selectedIndex starts at the first slot.
 */
package app.workout.model

import app.adapter.item.Cell

class DaySlotsCell(
    val date: String,
    val slots: List<SlotCell>,
    var selectedIndex: Int = 0
) : Cell {
    var count = 0
}
