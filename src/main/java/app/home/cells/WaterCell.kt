/*
 * Data cell pairing a non-null water response with a width.
 */
package app.home.cells

import app.adapter.item.Cell
import app.home.model.WaterResponse

data class WaterCell(
    val modelResponse: WaterResponse,
    val width: Int
):Cell
