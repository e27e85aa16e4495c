package app.data

import androidx.lifecycle.MediatorLiveData

abstract class LiveUseCase<P, R> {
    private val liveData = MediatorLiveData<Resource<R>>()

    protected fun getLiveData(): MediatorLiveData<Resource<R>> = liveData

    fun getPublicLiveData(): MediatorLiveData<Resource<R>> = liveData
}
