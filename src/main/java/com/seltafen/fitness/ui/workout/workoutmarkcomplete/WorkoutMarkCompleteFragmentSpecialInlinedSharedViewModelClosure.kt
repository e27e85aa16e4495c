/*
 * A zero-argument function object that returns the MarkCompleteViewModel kept by the fragment's
 * activity, so fragments of that activity share one instance.
 */
package com.seltafen.fitness.ui.workout.workoutmarkcomplete

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.seltafen.fitness.ui.workout.MarkCompleteViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** Resolves the [MarkCompleteViewModel] shared with the host activity. */
class WorkoutMarkCompleteFragmentSpecialInlinedSharedViewModelClosure(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
):   () ->  ViewModel {
    /**
     * Typed as ViewModel, so callers must cast; the fragment must be attached to an activity,
     * since that activity owns the model.
     */
    override fun invoke(): ViewModel {
        return fragment.getSharedViewModel(MarkCompleteViewModel::class, qualifier, parameters)

    }
}
