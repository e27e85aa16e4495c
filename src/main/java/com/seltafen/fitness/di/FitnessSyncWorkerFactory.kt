/*
 * Koin factory lambda that builds a MealPlanViewModel from the scope's Application.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.fitness.nutrition.MealPlanViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Ignores definition parameters, so each call creates a fresh view model from the resolved
 * Application alone.
 */
internal val FitnessSyncWorkerFactory = { scope: Scope, _: DefinitionParameters ->
    MealPlanViewModel(
        scope.get(
            clazz = Application::class
        )
    )
}
