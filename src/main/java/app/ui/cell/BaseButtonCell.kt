/*
 * Holds one button label as an immutable list cell model.
 */
package app.ui.cell

import app.adapter.item.Cell

data class BaseButtonCell(
    val buttonText: String
) : Cell
