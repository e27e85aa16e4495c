/*
 * Koin definition function that builds a SupplementViewModel, taking only the Application from the
 * resolving scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.fitness.nutrition.SupplementViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SupplementViewModelFactory : Function2<Scope, DefinitionParameters, SupplementViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): SupplementViewModel {
        // Each call creates a fresh view model instance.
        return SupplementViewModel(scope.get(Application::class))
    }
}
