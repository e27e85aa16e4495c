/*
 * Wraps a fixed TileItem as a Cell with click and tile flags, and a type of "single_select" by
 * default.
 */
package app.model2

import app.adapter.item.Cell
import app.model.item.TileItem

data class TileCell(val tileAddData: TileItem, var isButtonClicked: Boolean = false, var isTileCell: Boolean = false, var type: String = "single_select") : Cell
