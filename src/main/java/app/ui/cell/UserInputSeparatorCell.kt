/*
 * Separator model for input lists; fullWidth defaults to false.
 */
package app.ui.cell

import app.adapter.item.Cell

data class UserInputSeparatorCell(
    val fullWidth: Boolean = false
) : Cell
