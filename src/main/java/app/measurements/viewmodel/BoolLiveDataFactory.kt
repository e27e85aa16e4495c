/*
 * Function object that returns a new e0<Resource<Boolean>> on each call.
 */
package app.measurements.viewmodel

import androidx.lifecycle.e0
import app.data.Resource

private object BoolLiveDataFactory: () -> e0<Resource<Boolean>> {
    override fun invoke()= e0<Resource<Boolean>>()
}
