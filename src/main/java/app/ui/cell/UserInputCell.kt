package app.ui.cell

import android.text.InputType
import app.adapter.item.Cell
import com.seltafen.base.utils.MealUnits

/**
 * @param textInputType InputType.TYPE_CLASS_NUMBER , InputType.TYPE_CLASS_TEXT
 * @param unitType measurement unit shown with the value
 * @param firestoreKey field
 * @param hideSeperator To hide them in the last cell case
 * @param isLastElement To decide if it is the last element or not
 * and based on that, implement the divider accordingly
 * @param priority defaulted to 0 so no unnecessary passing
 */
data class UserInputCell(
    var key: String? = "",
    var value: String? = "",
    var valueHint: String? = "",
    var units: String = "",
    var unitType: MealUnits.MealUnit? = null,
    val firestoreKey: String = "",
    val textInputType: Int = InputType.TYPE_CLASS_TEXT,
    val etEnabled: Boolean = true,
    val hideSeperator: Boolean = false,
    var showError: Boolean = false,
    val priority: Int? = 0,
    var bottomBorder: Boolean = true,
    val hideSeparator: Boolean = false,
    val isLastElement: Boolean = false,
    var isCellVisible: Boolean = true // cell to set visibility
) : Cell
