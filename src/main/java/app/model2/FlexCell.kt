/*
 * A Cell pairing a mutable string value with selection and cancel flags, none of them defaulted.
 */
package app.model2

import app.adapter.item.Cell

data class FlexCell(
    var value: String,
    var isSelected: Boolean,
    var isCancelable: Boolean)
    : Cell
