package com.seltafen.fitness.ui.workout

import android.content.ComponentCallbacks
import app.core.prefs.AppPreferences

class LiveWorkoutFragmentSpecialInlinedInjectClosure(private val callbacks: ComponentCallbacks, private val qualifier: r.b.c.j.a_2?, private val parameters: (() -> Any?)?) : () -> AppPreferences {
    // Resolves the app preferences from the root scope of the component's container
    override fun invoke(): AppPreferences {
        return r.b.a.b.a.a_2.a(callbacks).e().j().g(AppPreferences::class, qualifier, parameters)
    }
}
