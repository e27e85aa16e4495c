package app.ui.profile.cell

import app.adapter.item.Cell

data class HeightSpinnerCell(

    val key : String,
    var selectedValue1 : Int = 0,
    var selectedValue2 : Int = 0,
    val fireStoreKey : String = "",
    var spinnerList1 : List<Any> = listFor("feet"),
    var spinnerList2 : List<Any> = listFor("inch"),
    var lastCell: Boolean = false,
    var showError: Boolean = false
) : Cell
