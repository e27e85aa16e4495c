/*
 * Koin definition function that builds a PlanViewModel, resolving only the Application from the
 * scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.measurements.viewmodel.PlanViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PlanViewModelFactory : Function2<Scope, DefinitionParameters, PlanViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): PlanViewModel {
        // Each call creates a fresh view model.
        return PlanViewModel(scope.get(Application::class))
    }
}
