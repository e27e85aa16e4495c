/*
 * Wraps a PhotoModel and its parentPosition as a Cell; both fields count toward equality.
 */
package app.checkin.cell

import app.adapter.item.Cell
import app.checkin.model.PhotoModel

data class CheckInPhotoCell(val photoModel: PhotoModel, val parentPosition: Int) :
  Cell
