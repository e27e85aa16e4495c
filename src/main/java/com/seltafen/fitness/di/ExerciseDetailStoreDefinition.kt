/*
 * Creates an ExerciseViewModel and passes it the Application resolved from the Koin scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.exercise.detail2.ExerciseViewModel
import org.koin.core.definition.Definition

val ExerciseDetailStoreDefinition: Definition<ExerciseViewModel> = {
    ExerciseViewModel(
        get<Application>()
    )
}
