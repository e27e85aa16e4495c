package app.home.cells

import app.adapter.item.Cell
import app.home.model.Activity2

data class ActivitiesCell(
    val activities: List<Activity2>,
    val date: String
) : Cell
