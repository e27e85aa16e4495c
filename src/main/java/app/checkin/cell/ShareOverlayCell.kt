/*
 * Wraps a ShareOverlayModel as a Cell, and compares by value through the model.
 */
package app.checkin.cell

import app.adapter.item.Cell
import app.checkin.model.ShareOverlayModel

data class ShareOverlayCell(val shareOverlayModel: ShareOverlayModel) : Cell
