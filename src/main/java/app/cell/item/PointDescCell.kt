/*
 * Wraps a PointDescModel as a Cell, with a highlighted flag that defaults to false.
 */
package app.cell.item

import app.adapter.item.Cell
import app.data.model.PointDescModel

class PointDescCell(
    val pointDescModel: PointDescModel,
    val highlighted: Boolean = false
) : Cell
