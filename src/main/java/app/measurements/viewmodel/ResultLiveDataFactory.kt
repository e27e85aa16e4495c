/*
 * Function object that returns a new e0<Resource<List<Cell>>> on each call.
 */
package app.measurements.viewmodel

import androidx.lifecycle.MediatorLiveData
import app.adapter.item.Cell
import app.data.Resource

private object ResultLiveDataFactory: () -> MediatorLiveData<Resource<List<Cell>>> {
    override fun invoke()=MediatorLiveData<Resource<List<Cell>>>()
}
