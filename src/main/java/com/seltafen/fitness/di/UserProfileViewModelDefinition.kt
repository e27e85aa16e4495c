/*
 * Builds a UserProfileViewModel from the Application, AppPreferences and AuthRepository, each
 * resolved by type from the Koin scope when this definition is invoked.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.remote.api.AuthRepository
import app.core.prefs.AppPreferences
import app.measurements.viewmodel.UserProfileViewModel
import org.koin.core.definition.Definition

val UserProfileViewModelDefinition: Definition<UserProfileViewModel> = {
    UserProfileViewModel(
        get<Application>(),
        get<AppPreferences>(),
        get<AuthRepository>()
    )
}
