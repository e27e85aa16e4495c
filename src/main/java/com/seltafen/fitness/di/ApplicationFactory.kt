/*
 * Koin factory lambda that builds a DateViewModel from the scope's Application.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.exercise.detail2.DateViewModel as ExerciseDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Ignores definition parameters, so each call creates a fresh view model from the resolved
 * Application alone.
 */
internal val ApplicationFactory = { scope: Scope, _: DefinitionParameters ->
    ExerciseDetailViewModel(
        scope.get(
            clazz = Application::class
        )
    )
}
