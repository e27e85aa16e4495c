/*
 * Koin definition function that constructs an app.usecase ApiClient with no arguments and ignores
 * the scope and parameters.
 */
package com.seltafen.fitness.di

import app.usecase.ApiClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NetworkStateFactory : (Scope, DefinitionParameters) -> ApiClient {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): ApiClient {
        return ApiClient()
    }
}
