/*
 * A plain class, not a data class, so equality compares instance identity.
 */
package app.model2

import app.adapter.item.Cell
import app.model.item.PhotoItemModel

class PhotoCell(val photoDataModel: PhotoItemModel) : Cell
