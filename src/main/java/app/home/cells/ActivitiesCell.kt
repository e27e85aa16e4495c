/*
 * Data cell pairing a list of activities with a date string.
 */
package app.home.cells

import app.adapter.item.Cell
import app.home.model.ActivityModel

data class ActivitiesCell(
    val activities: List<ActivityModel>,
    val date: String
) : Cell
