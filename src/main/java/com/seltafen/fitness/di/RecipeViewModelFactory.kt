/*
 * Koin definition function that builds a RecipeViewModel, taking only the Application from the
 * scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.fitness.nutrition.RecipeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecipeViewModelFactory : Function2<Scope, DefinitionParameters, RecipeViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): RecipeViewModel {
        // Resolution fails if the scope has no Application definition.
        return RecipeViewModel(scope.get(Application::class))
    }
}
