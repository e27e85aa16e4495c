/*
 * Koin definition function that constructs a SaveProfileUseCase with no dependencies and ignores
 * both the scope and the definition parameters.
 */
package com.seltafen.fitness.di

import app.profile.update.SaveProfileUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SessionStoreFactory : (Scope, DefinitionParameters) -> SaveProfileUseCase {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): SaveProfileUseCase {
        return SaveProfileUseCase()
    }
}
