package app.ui.cell

import app.adapter.item.Cell

data class ListDisplayCell(
    val key: String,
    val value: String,
    val border: Boolean = true
) : Cell
