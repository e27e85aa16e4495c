package com.seltafen.fitness.di

import android.app.Application
import app.exercise.detail2.ExerciseViewModel2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ServiceDFactory : Function2<Scope, DefinitionParameters, ExerciseViewModel2> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): ExerciseViewModel2 {
        return ExerciseViewModel2(scope.get(Application::class))
    }
}
