/*
 * Separator row model with a height and border flag; toString is hand-written.
 */
package app.ui.cell

import app.adapter.item.Cell

data class SeparatorCell(
    val separatorHeight: Int,
    val borders: Boolean
) : Cell {
    override fun toString(): String {
        return "SeparatorCell(seperatorHeight=$separatorHeight, borders=$borders)"
    }
}
