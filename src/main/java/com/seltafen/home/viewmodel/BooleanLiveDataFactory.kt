/*
 * Each invocation returns a new, empty MediatorLiveData of Boolean Resource, to which sources can
 * later be added.
 */
package com.seltafen.home.viewmodel

import androidx.lifecycle.MediatorLiveData
import app.data.Resource

internal object BooleanLiveDataFactory : () -> MediatorLiveData<Resource<Boolean>> {
    override fun invoke(): MediatorLiveData<Resource<Boolean>> {
        return MediatorLiveData()
    }
}
