/*
 * Koin definition function that constructs an OnBoardingCompleteUseCase with no arguments;
 * SyncManagerFactory resolves this type as the last OnBoardingViewModel argument.
 */
package com.seltafen.fitness.di

import app.usecase.OnBoardingCompleteUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocalIndexFactory : (Scope, DefinitionParameters) -> OnBoardingCompleteUseCase {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): OnBoardingCompleteUseCase {
        return OnBoardingCompleteUseCase()
    }
}
