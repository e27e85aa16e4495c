/*
 * A Cell holding a key, the chosen feet and inch values, and the option lists they are picked
 * from, plus flags for last position and error display.
 */
package app.model2

import app.adapter.item.Cell

data class HeightSpinnerCell(var key: String,
                             var selectedFeet: Int = 0,
                             var selectedInches: Int = 0,
                             val fireStoreKey: String = "",
                             var feetOptions: List<Any> = SpinnerOptions.createOptions("feet"),
                             var inchOptions: List<Any> = SpinnerOptions.createOptions("inch"),
                             var lastCell: Boolean = false,
                             var showError: Boolean = false)
    : Cell
