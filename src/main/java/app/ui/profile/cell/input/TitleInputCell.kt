package app.ui.profile.cell.input

import app.adapter.item.Cell

class TitleInputCell(
    var titleText: String,
    var checked: Boolean,
    var selectedValue : Int?,
    value : Double?,
    val firestoreKey: String,
    val editable: Boolean
) : Cell
