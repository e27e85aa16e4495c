/*
 * Koin definition function that builds a UserFoodSearchViewModel, taking only the Application from
 * the resolving scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.fitness.nutrition.UserFoodSearchViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserFoodSearchViewModelFactory : Function2<Scope, DefinitionParameters, UserFoodSearchViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): UserFoodSearchViewModel {
        // Resolution fails if the scope has no Application definition.
        return UserFoodSearchViewModel(scope.get(Application::class))
    }
}
