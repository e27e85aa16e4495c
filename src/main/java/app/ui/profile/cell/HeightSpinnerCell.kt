/*
 * Data-class cell for a height picker; its default feet and inch option lists come from listFor,
 * each starting with an empty entry before the numbers.
 */
package app.ui.profile.cell

import app.adapter.item.Cell

data class HeightSpinnerCell(

    val key : String,
    var selectedFeet : Int = 0,
    var selectedInches : Int = 0,
    val fireStoreKey : String = "",
    var feetOptions : List<Any> = listFor("feet"),
    var inchOptions : List<Any> = listFor("inch"),
    var lastCell: Boolean = false,
    var showError: Boolean = false
) : Cell
