package app.home.cells

import app.adapter.item.Cell

data class PackOptionsCell(
    var id: String,
    var currency: String,
    var price: Double,
    var discount_enabled: Boolean,
    var discounted_price: Double,
    var duration: Long,
    var duration_type: String,
    var mode: String,
) : Cell
