package com.seltafen.fitness.di

import android.app.Application
import app.feature.exercise.detail.ExerciseDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val ApplicationFactory = { scope: Scope, _: DefinitionParameters ->
    ExerciseDetailViewModel(
        scope.get(
            clazz = Application::class
        )
    )
}
