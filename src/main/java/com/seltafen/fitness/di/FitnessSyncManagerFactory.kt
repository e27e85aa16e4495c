/*
 * Koin factory lambda that builds a FoodPickerViewModel from the scope's Application.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.fitness.nutrition.FoodPickerViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Ignores definition parameters, so each call creates a fresh view model from the resolved
 * Application alone.
 */
internal val FitnessSyncManagerFactory = { scope: Scope, _: DefinitionParameters ->
    FoodPickerViewModel(
        scope.get(
            clazz = Application::class
        )
    )
}
