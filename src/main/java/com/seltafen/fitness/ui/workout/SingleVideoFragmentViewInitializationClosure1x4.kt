package com.seltafen.fitness.ui.workout

import androidx.lifecycle.Observer
import app.sync.model.MealPlan as DataEvent

internal object SingleVideoFragmentViewInitializationClosure1x4 : Observer<DataEvent> {

    // Observes without reacting to the value
    override fun onChanged(event: DataEvent?) {}
}
