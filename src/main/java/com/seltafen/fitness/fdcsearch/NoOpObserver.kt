package com.seltafen.fitness.fdcsearch

import androidx.lifecycle.Observer
import app.data.Resource
import app.sync.model.Food

internal object NoOpObserver :
    Observer<Resource<Food>> {
    override fun onChanged(value: Resource<Food>?) {
        // Keeps the LiveData observed; the values are ignored
    }
}
