/*
 * Koin definition function that constructs an UpdateProfileSimpleUseCase with no dependencies;
 * each invocation returns a new object, and the registration decides how often it runs.
 */
package com.seltafen.fitness.di

import app.profile.update.UpdateProfileSimpleUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ClientStoreFactory : (Scope, DefinitionParameters) -> UpdateProfileSimpleUseCase {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): UpdateProfileSimpleUseCase {
        return UpdateProfileSimpleUseCase()
    }
}
