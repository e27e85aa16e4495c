/*
 * Koin definition function that wraps the SharedPreferences resolved from the scope in
 * AppPreferences; PreferencesFactory builds such a SharedPreferences from the application's
 * package name.
 */
package com.seltafen.fitness.di

import android.content.SharedPreferences
import app.core.prefs.AppPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PreferenceStoreFactory : (Scope, DefinitionParameters) -> AppPreferences {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): AppPreferences {
        return AppPreferences(scope.get<SharedPreferences>())
    }
}
