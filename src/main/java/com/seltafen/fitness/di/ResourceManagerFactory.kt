/*
 * Koin definition function that constructs an AppPreferencesRepository with no arguments; nothing
 * is taken from the scope or the definition parameters.
 */
package com.seltafen.fitness.di

import app.usecase.AppPreferencesRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ResourceManagerFactory : (Scope, DefinitionParameters) -> AppPreferencesRepository {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): AppPreferencesRepository {
        return AppPreferencesRepository()
    }
}
