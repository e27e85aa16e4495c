/*
 * Wraps a MeasurementModel as a Cell, with data-class value equality.
 */
package app.checkin.cell

import app.adapter.item.Cell
import app.checkin.model.MeasurementModel

data class CheckInMeasurementCell(val measurementModel: MeasurementModel) : Cell
