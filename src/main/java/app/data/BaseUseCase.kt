/*
 * Generic base for use cases with input P, holding a private MediatorLiveData of Resource<R>.
 */
package app.data

import androidx.lifecycle.MediatorLiveData

abstract class BaseUseCase<P, R> {
    private val liveData = MediatorLiveData<Resource<R>>()
}
