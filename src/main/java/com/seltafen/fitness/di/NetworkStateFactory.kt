package com.seltafen.fitness.di

import app.usecase.ApiClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NetworkStateFactory : (Scope, DefinitionParameters) -> ApiClient {
    override fun invoke(p1: Scope, p2: DefinitionParameters): ApiClient {
        return ApiClient()
    }
}
