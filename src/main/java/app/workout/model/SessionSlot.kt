/*
 * A list cell holding a session's date, time, count and status as plain values.
 */
package app.workout.model

import app.adapter.item.Cell

data class SessionSlot(
    val date: String,
    val time: String,
    val count: Int,
    val status: String
) : Cell
