/*
 * Koin definition function that builds a MeasurementsViewModel, resolving only the Application
 * from the scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.measurements.viewmodel.MeasurementsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MeasurementsViewModelFactory : Function2<Scope, DefinitionParameters, MeasurementsViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): MeasurementsViewModel {
        // Each call creates a fresh view model instance.
        return MeasurementsViewModel(scope.get(Application::class))
    }
}
