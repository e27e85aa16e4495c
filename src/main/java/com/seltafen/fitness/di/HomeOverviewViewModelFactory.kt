/*
 * Koin factory lambda that builds a HomeOverviewViewModel from the scope's Application.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.home.viewmodel.HomeOverviewViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Ignores definition parameters, so each call creates a fresh view model from the resolved
 * Application alone.
 */
internal val HomeOverviewViewModelFactory = { scope: Scope, _: DefinitionParameters ->
    HomeOverviewViewModel(
        scope.get(
            clazz = Application::class
        )
    )
}
