/*
 * Wraps a deferred Koin lookup of AppPreferences as a zero-argument function, so the dependency is
 * resolved only when invoke runs. The component, qualifier and parameters captured at construction
 * are passed unchanged to the container's get.
 */
package com.seltafen.fitness.ui.workout

import android.content.ComponentCallbacks
import app.core.prefs.AppPreferences
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the preferences from the root Koin scope.
class WeightRepLogFragmentSpecialInlinedInjectClosure(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Lambda<AppPreferences>(0), Function0<AppPreferences> {
  override operator fun invoke(): AppPreferences = thisInject.getKoin().get(qualifier, parameters)
}
