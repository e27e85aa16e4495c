/*
 * Decides by type alone which cells the metric item handles; the list and position arguments are
 * ignored.
 */
package com.seltafen.fitness.checkin

import app.adapter.item.Cell
import app.checkin.cell.CheckInMeasurementCell

object MetricTypeMatcher {
    fun isMetricItem(
        item: Cell, allData: List<Cell>, position: Int
    ): Boolean {
        return item is CheckInMeasurementCell
    }


}
