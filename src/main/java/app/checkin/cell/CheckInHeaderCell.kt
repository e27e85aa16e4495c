/*
 * Wraps a CheckInHeaderModel as a Cell, and compares by value through the model.
 */
package app.checkin.cell

import app.adapter.item.Cell
import app.checkin.model.CheckInHeaderModel

data class CheckInHeaderCell(val checkInHeaderModel: CheckInHeaderModel) : Cell
