package com.seltafen.home.viewmodel

import androidx.lifecycle.MediatorLiveData
import app.adapter.item.Cell
import app.modules.core.result.Resource

internal object BookingListLiveDataInitializer : () -> MediatorLiveData<Resource<List<Cell>>> {
    override fun invoke() = MediatorLiveData<Resource<List<Cell>>>()
}
