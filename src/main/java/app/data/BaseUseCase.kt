package app.data

import androidx.lifecycle.e0

abstract class BaseUseCase<P, R> {
    private val liveData = e0<Resource<R>>()
}
