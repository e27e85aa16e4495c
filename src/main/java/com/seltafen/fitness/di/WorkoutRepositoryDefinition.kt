/*
 * Builds a GettingStartedViewModel from the Application, SharedPreferences and AuthRepository, all
 * looked up by type in the Koin scope each time this lambda runs.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.SharedPreferences
import app.remote.api.AuthRepository
import app.zalretec.viewmodel.GettingStartedViewModel
import org.koin.core.definition.Definition

val WorkoutRepositoryDefinition: Definition<GettingStartedViewModel> = {
    GettingStartedViewModel(
        get<Application>(),
        get<SharedPreferences>(),
        get<AuthRepository>()
    )
}
