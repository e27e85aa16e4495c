/*
 * Data cell for one pack option, with currency, a regular and a discounted price, a discount flag,
 * a duration with its type, and a mode.
 */
package app.home.cells

import app.adapter.item.Cell

data class PackOptionsCell(
    var id: String,
    var currency: String,
    var price: Double,
    var isDiscountEnabled: Boolean,
    var discountedPrice: Double,
    var duration: Long,
    var durationType: String,
    var mode: String,
) : Cell
