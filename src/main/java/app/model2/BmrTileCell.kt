/*
 * Wraps a fixed BmrTileItem as a Cell, while its click and tile flags and its type string, "bmr"
 * by default, stay mutable.
 */
package app.model2

import app.adapter.item.Cell
import app.model.item.BmrTileItem

data class BmrTileCell(
    val tileData: BmrTileItem,
    var buttonClicked: Boolean = false,
    var isTileCell: Boolean = false,
    var type: String = "bmr")
    : Cell
