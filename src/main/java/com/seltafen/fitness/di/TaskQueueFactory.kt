/*
 * Koin definition function that constructs the app.usecase UpdateProfileUseCase, the type
 * SyncManagerFactory resolves under the alias OnBoardingProfileUseCase.
 */
package com.seltafen.fitness.di

import app.usecase.UpdateProfileUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TaskQueueFactory : (Scope, DefinitionParameters) -> UpdateProfileUseCase {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): UpdateProfileUseCase {
        return UpdateProfileUseCase()
    }
}
