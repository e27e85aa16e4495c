/*
 * Observes resource-wrapped exercise items but takes no action on any update it gets.
 */
package com.seltafen.fitness.ui.workout

import androidx.lifecycle.Observer
import app.data.Resource
import app.sync.model.ExerciseItem

internal object LiveWorkoutFragmentSetupViewModelObserverClosure4 : Observer<Resource<ExerciseItem>> {

    override fun onChanged(t: Resource<ExerciseItem>?) {
    }
}
