package com.seltafen.fitness.ui.workout

import androidx.lifecycle.Observer
import app.core.data.model.DataState

internal object SingleVideoFragmentViewInitializationClosure1x2 : Observer<DataState> {

    // Observes without reacting to the value
    override fun onChanged(state: DataState?) {}
}
