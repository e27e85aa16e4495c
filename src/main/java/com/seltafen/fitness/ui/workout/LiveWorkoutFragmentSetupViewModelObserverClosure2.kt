/*
 * Receives day-wise data updates and discards them, because onChanged does nothing.
 */
package com.seltafen.fitness.ui.workout

import androidx.lifecycle.Observer
import app.sync.model.DayWiseData

internal object LiveWorkoutFragmentSetupViewModelObserverClosure2 : Observer<DayWiseData> {
    override fun onChanged(t: DayWiseData?) {
    }
}
