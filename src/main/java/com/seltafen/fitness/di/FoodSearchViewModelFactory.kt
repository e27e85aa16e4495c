/*
 * Koin definition function that builds a FoodSearchViewModel, whose only dependency is the
 * Application from the scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.fitness.nutrition.FoodSearchViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FoodSearchViewModelFactory : Function2<Scope, DefinitionParameters, FoodSearchViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): FoodSearchViewModel {
        // Resolution fails if the scope has no Application definition.
        return FoodSearchViewModel(scope.get(Application::class))
    }
}
