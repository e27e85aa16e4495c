package com.seltafen.fitness.ui.workout

import android.content.ComponentCallbacks
import app.core.prefs.AppPreferences

class LiveWorkoutFragmentSpecialInlinedInjectClosure(private val callbacks: ComponentCallbacks, private val qualifier: org.koin.core.qualifier.Qualifier?, private val parameters: (() -> Any?)?) : () -> AppPreferences {
    // Resolves the app preferences from the root scope of the component's container
    override fun invoke(): AppPreferences {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(AppPreferences::class, qualifier, parameters)
    }
}
