/*
 * Input row cell with a title, checked state, selected value, Firestore key and editable flag.
 */
package app.ui.profile.cell.input

import app.adapter.item.Cell

class TitleInputCell(
    var titleText: String,
    var isChecked: Boolean,
    var selectedValue : Int?,
    value : Double?,
    val firestoreKey: String,
    val isEditable: Boolean
) : Cell
