/*
 * Label-value list row; key mirrors label and border mirrors shouldTapOnCell.
 */
package app.ui.cell

import app.adapter.item.Cell

data class ListDisplayCell(
    val label: String,
    val value: String,
    val shouldTapOnCell: Boolean = true
) : Cell {
    val key get() = label
    val border get() = shouldTapOnCell
}
