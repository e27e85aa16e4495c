/*
 * Koin definition function that opens the app's private SharedPreferences file, naming the file
 * after the package name of the Application resolved from the scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PreferencesFactory : (Scope, DefinitionParameters) -> SharedPreferences {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): SharedPreferences {
        return scope.get<Application>().let {
            // MODE_PRIVATE keeps the file to the calling app, and the same name on each call
            // returns the same preferences file.
            it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE)
        }
    }
}
