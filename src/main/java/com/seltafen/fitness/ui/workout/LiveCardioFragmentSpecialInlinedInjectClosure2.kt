/*
 * Resolves AppPreferences from the Koin container reachable through the given component callbacks,
 * using the stored qualifier and parameters each time invoke is called.
 */
package com.seltafen.fitness.ui.workout

import android.content.ComponentCallbacks
import app.core.prefs.AppPreferences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LiveCardioFragmentSpecialInlinedInjectClosure2(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> AppPreferences {
    override fun invoke(): AppPreferences = callbacks.getKoin().get(
        qualifier,
        parameters,
    )
}
