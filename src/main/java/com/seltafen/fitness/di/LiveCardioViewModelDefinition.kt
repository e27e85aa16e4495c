/*
 * Builds a LiveCardioViewModel from the Application and AppPreferences, both looked up by type in
 * the Koin scope when this definition runs.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.core.prefs.AppPreferences
import com.seltafen.fitness.ui.workout.LiveCardioViewModel
import org.koin.core.definition.Definition

val LiveCardioViewModelDefinition: Definition<LiveCardioViewModel> = {
    LiveCardioViewModel(
        get<Application>(),
        get<AppPreferences>()
    )
}
