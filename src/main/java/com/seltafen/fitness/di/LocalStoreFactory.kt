/*
 * Koin definition function that constructs an UpdateOnBoardingUseCase with no arguments;
 * SyncManagerFactory passes this type into OnBoardingViewModel.
 */
package com.seltafen.fitness.di

import app.usecase.UpdateOnBoardingUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocalStoreFactory : (Scope, DefinitionParameters) -> UpdateOnBoardingUseCase {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): UpdateOnBoardingUseCase {
        return UpdateOnBoardingUseCase()
    }
}
