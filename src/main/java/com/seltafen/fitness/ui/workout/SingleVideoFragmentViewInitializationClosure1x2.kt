package com.seltafen.fitness.ui.workout

import androidx.lifecycle.Observer
import app.sync.model.DayWiseData as DataState

internal object SingleVideoFragmentViewInitializationClosure1x2 : Observer<DataState> {

    // Observes without reacting to the value
    override fun onChanged(state: DataState?) {}
}
