package app.home.cells

import android.text.InputType
import app.adapter.item.Cell

data class AddWaterCell(
    var key: String = "",
    var value: String? = "",
    var valueHint: String? = "",
    var units: String = "",
    val textInputType: Int = InputType.TYPE_CLASS_TEXT,
    val etEnabled: Boolean = true,
    val editTextVisible: Boolean = true,
    val lastCell: Boolean = false,
    var showError:Boolean = false,
) : Cell {
    private val initialValue = value

    // Whether the user edited the value since the cell was built.
    fun isChanged(): Boolean = value != initialValue
}
