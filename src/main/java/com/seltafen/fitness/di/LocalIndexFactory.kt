package com.seltafen.fitness.di

import app.usecase.OnBoardingCompleteUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocalIndexFactory : (Scope, DefinitionParameters) -> OnBoardingCompleteUseCase {
    override fun invoke(p1: Scope, p2: DefinitionParameters): OnBoardingCompleteUseCase {
        return OnBoardingCompleteUseCase()
    }
}
