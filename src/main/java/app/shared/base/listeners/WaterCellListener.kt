/*
 * Callback that receives each Cell the user taps in a list.
 */
package app.shared.base.listeners

import app.adapter.item.Cell

interface WaterCellListener {
    fun onCellClick(cell: Cell)
}
