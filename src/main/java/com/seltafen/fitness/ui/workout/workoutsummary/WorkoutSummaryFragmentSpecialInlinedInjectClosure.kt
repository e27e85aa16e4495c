/*
 * Supplies a LiveWorkoutViewModel on demand by resolving it from the root scope of the owner's
 * Koin container, using the stored qualifier and parameters.
 */
package com.seltafen.fitness.ui.workout.workoutsummary

import android.content.ComponentCallbacks
import com.seltafen.fitness.ui.workout.LiveWorkoutViewModel
import org.koin.android.ext.android.getKoin

public class WorkoutSummaryFragmentSpecialInlinedInjectClosure(
	private val owner: ComponentCallbacks,
        private val qualifier: org.koin.core.qualifier.Qualifier?,
	private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> LiveWorkoutViewModel {
    /**
     * The lookup happens on each invoke rather than at construction, so Koin only needs to be
     * started before the first call.
     */
    override fun invoke(): LiveWorkoutViewModel =
            owner.getKoin()._scopeRegistry.rootScope.get(LiveWorkoutViewModel::class, qualifier, parameters)
}
