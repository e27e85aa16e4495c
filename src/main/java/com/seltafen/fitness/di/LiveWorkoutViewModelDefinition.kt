/*
 * Builds a LiveWorkoutViewModel and resolves its Application and AppPreferences arguments from the
 * Koin scope each time the lambda is invoked.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.core.prefs.AppPreferences
import com.seltafen.fitness.ui.workout.LiveWorkoutViewModel
import org.koin.core.definition.Definition

val LiveWorkoutViewModelDefinition: Definition<LiveWorkoutViewModel> = {
    LiveWorkoutViewModel(
        get<Application>(),
        get<AppPreferences>()
    )
}
