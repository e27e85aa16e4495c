/*
 * Builds a MarkCompleteViewModel from the Application and AppPreferences resolved by Koin, and
 * resolution fails if either of them is not registered.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.core.prefs.AppPreferences
import com.seltafen.fitness.ui.workout.MarkCompleteViewModel
import org.koin.core.definition.Definition

val MarkCompleteViewModelDefinition: Definition<MarkCompleteViewModel> = {
    MarkCompleteViewModel(
        get<Application>(),
        get<AppPreferences>()
    )
}
