package com.seltafen.fitness.ui.workout

import android.content.ComponentCallbacks
import app.core.prefs.AppPreferences
import org.koin.android.ext.android.getKoin

class LiveWorkoutFragmentSpecialInlinedInjectClosure(private val callbacks: ComponentCallbacks, private val qualifier: org.koin.core.qualifier.Qualifier?, private val parameters: org.koin.core.parameter.ParametersDefinition?) : () -> AppPreferences {
    // Resolves the app preferences from the root scope of the component's container
    override fun invoke(): AppPreferences {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(AppPreferences::class, qualifier, parameters)
    }
}
