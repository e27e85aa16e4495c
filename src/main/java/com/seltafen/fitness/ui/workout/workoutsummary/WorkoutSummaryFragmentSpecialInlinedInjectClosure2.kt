package com.seltafen.fitness.ui.workout.workoutsummary

import android.content.ComponentCallbacks
import app.core.prefs.AppPreferences

public class WorkoutSummaryFragmentSpecialInlinedInjectClosure2(
	private val owner: ComponentCallbacks,
        private val qualifier: r.b.c.j.a_2?,
	private val parameters: (() -> Any?)?
) : () -> AppPreferences {
    override fun invoke(): AppPreferences =
            r.b.a.b.a.a_2.a(owner).e().j().g(AppPreferences::class, qualifier, parameters)
}
