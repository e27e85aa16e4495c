package app.ui.profile.cell

import app.adapter.item.Cell

class TitledSpinnerCell(
    var titleText: String,
    var selectedValue1: Int,
    var selectedValue2: Int,
    val limit: Int,
    val lastCell: Boolean = true,
    val showError: Boolean = true
) : Cell
