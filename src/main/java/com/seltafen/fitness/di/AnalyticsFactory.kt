/*
 * Koin definition function that builds an UpdatePlanDateUseCase with no constructor arguments and
 * ignores both the scope and the definition parameters.
 */
package com.seltafen.fitness.di

import app.usecase.UpdatePlanDateUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsFactory : (Scope, DefinitionParameters) -> UpdatePlanDateUseCase {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): UpdatePlanDateUseCase {
        return UpdatePlanDateUseCase()
    }
}
