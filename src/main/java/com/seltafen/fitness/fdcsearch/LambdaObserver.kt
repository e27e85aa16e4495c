/*
 * Wraps a lambda as a LiveData Observer, passing each value straight through.
 */
package com.seltafen.fitness.fdcsearch

import androidx.lifecycle.Observer

internal class LambdaObserver<T>(private val callback: (T?) -> Unit) : Observer<T> {
    override fun onChanged(t: T?) {
        callback.invoke(t)
    }
}
