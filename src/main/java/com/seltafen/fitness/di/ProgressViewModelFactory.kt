/*
 * Koin definition function that builds a ProgressViewModel, resolving only the Application from
 * the given scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.feature.profile.viewmodel.ProgressViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProgressViewModelFactory : Function2<Scope, DefinitionParameters, ProgressViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): ProgressViewModel {
        // Each call creates a fresh view model.
        return ProgressViewModel(scope.get(Application::class))
    }
}
