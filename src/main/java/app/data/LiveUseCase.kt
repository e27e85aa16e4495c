package app.data

import androidx.lifecycle.e0

abstract class LiveUseCase<P, R> {
    private val liveData = e0<Resource<R>>()

    protected fun getLiveData(): e0<Resource<R>> = liveData

    fun getPublicLiveData(): e0<Resource<R>> = liveData
}
