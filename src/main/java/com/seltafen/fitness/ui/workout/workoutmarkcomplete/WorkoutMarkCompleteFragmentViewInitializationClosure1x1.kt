/*
 * Gives MealPlan LiveData an observer to subscribe with while every emitted value, null included,
 * is dropped.
 */
package com.seltafen.fitness.ui.workout.workoutmarkcomplete

import androidx.lifecycle.Observer
import app.sync.model.MealPlan

/** Observer that ignores [MealPlan] updates. */
internal object WorkoutMarkCompleteFragmentViewInitializationClosure1x1 : Observer<MealPlan> {
    override fun onChanged(mealPlan: MealPlan?) {}
}
