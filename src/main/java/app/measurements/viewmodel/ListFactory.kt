/*
 * A function object that returns a new, empty ArrayList of cells on every call.
 */
package app.measurements.viewmodel

import app.adapter.item.Cell

internal object ListFactory : () -> MutableList<Cell> {
    override fun invoke(): MutableList<Cell> = ArrayList()
}
