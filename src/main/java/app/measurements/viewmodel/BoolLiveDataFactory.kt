/*
 * Function object that returns a new e0<Resource<Boolean>> on each call.
 */
package app.measurements.viewmodel

import androidx.lifecycle.MediatorLiveData
import app.data.Resource

private object BoolLiveDataFactory: () -> MediatorLiveData<Resource<Boolean>> {
    override fun invoke()= MediatorLiveData<Resource<Boolean>>()
}
