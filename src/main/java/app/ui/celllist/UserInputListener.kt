/*
 * Four callbacks for input changes and clicks; UserInputAdapter calls only onValueChanged.
 */
package app.ui.celllist

import app.adapter.item.Cell
import app.ui.cell.UserInputCell

interface UserInputListener {
    fun onValueChanged(value: String, cell: Cell)
    fun onOptionChanged(index: Int, cell: UserInputCell)
    fun onItemClicked(cell: Cell)
    fun onItemClick(key: String, cell: Cell, adapterPosition: Int)
}
