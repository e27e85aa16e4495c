package com.seltafen.fitness.di

import app.usecase.UpdateOnBoardingBmrUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocalCacheFactory : (Scope, DefinitionParameters) -> UpdateOnBoardingBmrUseCase {
    override fun invoke(p1: Scope, p2: DefinitionParameters): UpdateOnBoardingBmrUseCase {
        return UpdateOnBoardingBmrUseCase()
    }
}
