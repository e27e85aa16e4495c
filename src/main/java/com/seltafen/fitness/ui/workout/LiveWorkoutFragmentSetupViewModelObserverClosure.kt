/*
 * Receives meal plan updates and ignores every one, since onChanged has an empty body.
 */
package com.seltafen.fitness.ui.workout

import androidx.lifecycle.Observer
import app.sync.model.MealPlan

internal object LiveWorkoutFragmentSetupViewModelObserverClosure : Observer<MealPlan> {

    override fun onChanged(t: MealPlan?) {
    }
}
