package app.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * A use case run with execute(parameters); subclasses do their work in execute or createCall and
 * post the outcome to liveData, which callers observe through getResult().
 */
abstract class LiveUseCase<P, R> {
    protected val liveData = MediatorLiveData<Resource<R>>()

    open fun execute(parameters: P) = createCall(parameters)

    open fun createCall(parameters: P) {}

    fun getResult(): LiveData<Resource<R>> = liveData
}
