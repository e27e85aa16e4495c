/*
 * Supplies a new, empty MediatorLiveData for a resource-wrapped list of cells on each invocation.
 */
package com.seltafen.home.viewmodel

import androidx.lifecycle.MediatorLiveData
import app.adapter.item.Cell
import app.data.Resource

internal object BookingListLiveDataInitializer : () -> MediatorLiveData<Resource<List<Cell>>> {
    override fun invoke() = MediatorLiveData<Resource<List<Cell>>>()
}
