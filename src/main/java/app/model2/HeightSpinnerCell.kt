package app.model2

import app.adapter.item.Cell

data class HeightSpinnerCell(var key: String,
                             var selectedValue1: Int = 0,
                             var selectedValue2: Int = 0,
                             val fireStoreKey: String = "",
                             var spinnerList1: List<Any> = SpinnerOptions.createOptions("feet"),
                             var spinnerList2: List<Any> = SpinnerOptions.createOptions("inch"),
                             var lastCell: Boolean = false,
                             var showError: Boolean = false)
    : Cell
