/*
 * Function object that returns a new e0<Resource<List<Cell>>> on each call.
 */
package app.measurements.viewmodel

import androidx.lifecycle.e0
import app.adapter.item.Cell
import app.data.Resource

private object ResultLiveDataFactory: () -> e0<Resource<List<Cell>>> {
    override fun invoke()=e0<Resource<List<Cell>>>()
}
