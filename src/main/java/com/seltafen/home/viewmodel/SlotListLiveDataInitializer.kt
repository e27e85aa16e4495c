/*
 * Supplies a new, empty MediatorLiveData for a resource-wrapped list of pack items on each call.
 */
package com.seltafen.home.viewmodel

import androidx.lifecycle.MediatorLiveData
import app.data.Resource
import app.sync.model.PackItem

internal object SlotListLiveDataInitializer : () -> MediatorLiveData<Resource<List<PackItem>>> {
    override fun invoke() = MediatorLiveData<Resource<List<PackItem>>>()
}
