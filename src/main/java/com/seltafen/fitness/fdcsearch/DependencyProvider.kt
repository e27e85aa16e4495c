/*
 * Supplies a RecipeViewModel by resolving it from Koin's root scope, so it can be passed wherever
 * a () -> RecipeViewModel is expected.
 */
package com.seltafen.fitness.fdcsearch

import android.content.ComponentCallbacks
import com.seltafen.fitness.nutrition.RecipeViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DependencyProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<RecipeViewModel> {

    override fun invoke(): RecipeViewModel {
        // Each call resolves again with the stored qualifier and parameters; whether the same
        // instance returns depends on Koin's declaration.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(RecipeViewModel::class, qualifier, parameters)
    }
}
