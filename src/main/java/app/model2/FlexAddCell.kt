/*
 * A Cell holding only a mutable selection flag, false by default.
 */
package app.model2

import app.adapter.item.Cell

data class FlexAddCell(var isSelected: Boolean = false) : Cell
