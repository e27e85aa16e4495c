/*
 * Koin definition function that constructs an UpdateOnBoardingBmrUseCase with no arguments;
 * SyncManagerFactory resolves this type when it assembles OnBoardingViewModel.
 */
package com.seltafen.fitness.di

import app.usecase.UpdateOnBoardingBmrUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocalCacheFactory : (Scope, DefinitionParameters) -> UpdateOnBoardingBmrUseCase {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): UpdateOnBoardingBmrUseCase {
        return UpdateOnBoardingBmrUseCase()
    }
}
