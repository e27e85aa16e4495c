/*
 * Function object that returns a new, empty mutable Cell list per call.
 */
package app.measurements.viewmodel

import app.adapter.item.Cell

private object ResultItemListFactory : () -> MutableList<Cell>{
    override fun invoke()= mutableListOf<Cell>()
}
