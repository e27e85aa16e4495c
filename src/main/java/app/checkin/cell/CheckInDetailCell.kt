/*
 * Wraps a CheckInDetailModel as a Cell; equality comes from that model.
 */
package app.checkin.cell

import app.adapter.item.Cell
import app.checkin.model.CheckInDetailModel

data class CheckInDetailCell(val checkInDetail: CheckInDetailModel) : Cell
