/*
 * Data cell for one water detail row, flagged when it is the last item.
 */
package app.home.cells

import app.adapter.item.Cell
import app.home.model.WaterDetail

data class WaterHomeListCell(
    val waterDetailData: WaterDetail,
    val lastItem: Boolean
): Cell
