/*
 * Koin definition function that builds a BaseExerciseViewModel, taking only the Application from
 * the scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.exercise.detail2.BaseExerciseViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BaseExerciseViewModelFactory : Function2<Scope, DefinitionParameters, BaseExerciseViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): BaseExerciseViewModel {
        // The lookup fails if no Application definition exists in the scope.
        return BaseExerciseViewModel(scope.get(Application::class))
    }
}
