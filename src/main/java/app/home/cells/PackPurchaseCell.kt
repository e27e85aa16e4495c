/*
 * Data cell for a pack, whose nullable packOptions list holds PackOptionsCell entries.
 */
package app.home.cells

import app.adapter.item.Cell

data class PackPurchaseCell(
    var id: String,
    var image: String?,
    var title: String?,
    var subTitle: String?,
    var index: Int,
    var packOptions: List<PackOptionsCell>?
) : Cell
