/*
 * Supplies AppPreferences on demand by resolving it from the root scope of the owner's Koin
 * container, using the stored qualifier and parameters.
 */
package com.seltafen.fitness.ui.workout.workoutsummary

import android.content.ComponentCallbacks
import app.core.prefs.AppPreferences
import org.koin.android.ext.android.getKoin

public class WorkoutSummaryFragmentSpecialInlinedInjectClosure2(
	private val owner: ComponentCallbacks,
        private val qualifier: org.koin.core.qualifier.Qualifier?,
	private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> AppPreferences {
    /**
     * The lookup runs again on every invoke call.
     */
    override fun invoke(): AppPreferences =
            owner.getKoin()._scopeRegistry.rootScope.get(AppPreferences::class, qualifier, parameters)
}
