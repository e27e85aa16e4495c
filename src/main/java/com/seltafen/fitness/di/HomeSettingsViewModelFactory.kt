/*
 * Koin factory lambda that builds a CurrentPlanViewModel from the scope's Application.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.home.viewmodel.CurrentPlanViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Ignores definition parameters, so each call creates a fresh view model from the resolved
 * Application alone.
 */
internal val HomeSettingsViewModelFactory = { scope: Scope, _: DefinitionParameters ->
    CurrentPlanViewModel(
        scope.get(
            clazz = Application::class
        )
    )
}
