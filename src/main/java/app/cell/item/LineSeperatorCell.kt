/*
 * Separator cell with three margin flags, all false by default; marginLeft and marginRight can
 * change later.
 */
package app.cell.item

import app.adapter.item.Cell

data class LineSeperatorCell(
    val marginBoth: Boolean = false,
    var marginLeft: Boolean = false,
    var marginRight: Boolean = false
) : Cell
