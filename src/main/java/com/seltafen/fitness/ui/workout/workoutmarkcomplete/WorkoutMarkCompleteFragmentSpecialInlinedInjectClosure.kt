/*
 * A function object that fetches AppPreferences from the Koin instance reached through the given
 * ComponentCallbacks, passing its optional qualifier and parameters along unchanged.
 */
package com.seltafen.fitness.ui.workout.workoutmarkcomplete

import android.content.ComponentCallbacks
import app.core.prefs.AppPreferences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** Resolves [AppPreferences] from Koin's root scope. */
class WorkoutMarkCompleteFragmentSpecialInlinedInjectClosure(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : () -> AppPreferences {
    /**
     * Each call does a new lookup; whether the same instance comes back depends on how
     * AppPreferences is declared in Koin.
     */
    override fun invoke(): AppPreferences {
        return callbacks.getKoin().get<AppPreferences>(qualifier, parameters)
    }
}
