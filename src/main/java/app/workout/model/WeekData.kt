/*
 * A list cell that pairs a week identifier with the week's start date string.
 */
package app.workout.model

import app.adapter.item.Cell

data class WeekData(
    val weekId: String,
    val startDate: String
) : Cell
