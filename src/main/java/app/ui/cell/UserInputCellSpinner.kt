package app.ui.cell

import android.text.InputType
import app.adapter.item.Cell

/**
 * 1. key --> Key name to display above EditText
 * 2. spinnerList --> List of item to display in spinner
 * 3. value --> Selected value from spinner
 * 4. firestoreKey --> field to save in firestore
 * 5. textVisibility --> Key and EditText visibility to show
 * 6. spinnerTextValue --> text shown in the spinner
 * 7. textInputType --> InputType.TYPE_CLASS_NUMBER , InputType.TYPE_CLASS_TEXT
 *
 */
data class UserInputCellSpinner(
    var key: String,
    var spinnerList: List<String>,
    var value: String? = "",
    val firestoreKey: String = "",
    var textVisibility: Boolean = false,
    var spinnerTextValue: String = "",
    val textInputType: Int = InputType.TYPE_CLASS_NUMBER,
    var showError: Boolean = false,
    var lastCell: Boolean = false
) : Cell
