/*
 * Gives DayWiseData LiveData an observer to subscribe with while every emitted value, null
 * included, is dropped.
 */
package com.seltafen.fitness.ui.workout.workoutmarkcomplete

import androidx.lifecycle.Observer
import app.sync.model.DayWiseData

/** Observer that ignores [DayWiseData] updates. */
internal object WorkoutMarkCompleteFragmentViewInitializationClosure1x2 : Observer<DayWiseData> {
    override fun onChanged(d: DayWiseData?) {}
}
