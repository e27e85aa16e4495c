package com.seltafen.fitness.ui.workout.workoutsummary

import android.content.ComponentCallbacks
import app.core.prefs.AppPreferences

public class WorkoutSummaryFragmentSpecialInlinedInjectClosure2(
	private val owner: ComponentCallbacks,
        private val qualifier: org.koin.core.qualifier.Qualifier?,
	private val parameters: (() -> Any?)?
) : () -> AppPreferences {
    override fun invoke(): AppPreferences =
            owner.getKoin()._scopeRegistry.rootScope.get(AppPreferences::class, qualifier, parameters)
}
