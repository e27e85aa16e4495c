/*
 * Supplies the delegate's item filter. invoke forwards to test, which ignores the list and the
 * position and checks only the cell's type.
 */
package com.seltafen.fitness.checkin

import app.adapter.item.Cell
import app.checkin.cell.ShareOverlayCell

internal object MetricItemFilter : (Cell, List<Cell>, Int) -> Boolean {
    override fun invoke(cell: Cell, cells: List<Cell>, position: Int): Boolean {
        return test(cell, cells, position)
    }

    // This delegate only handles share overlay cells
    fun test(cell: Cell, cells: List<Cell>, position: Int): Boolean {
        return cell is ShareOverlayCell
    }
}
