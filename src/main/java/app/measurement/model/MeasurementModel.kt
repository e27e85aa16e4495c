package app.measurement.model

import app.adapter.item.Cell

data class MeasurementModel(
    val title: String? = "",
    val latestValue: Double? = 0.0,
    val latestDate: String? = "",
    val daysCount: String? = "",
    val progressValue: String? = "",
    val targetChangeValue: Int? = 0
) : Cell
