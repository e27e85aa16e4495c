/*
 * Builds a SplashViewModel by resolving the Application, SharedPreferences,
 * AppPreferencesRepository and ApiClient from the Koin scope whenever this definition runs, in
 * constructor-argument order.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.SharedPreferences
import app.usecase.ApiClient
import app.usecase.AppPreferencesRepository
import app.zalretec.viewmodel.SplashViewModel
import org.koin.core.definition.Definition

val AuthStoreDefinition: Definition<SplashViewModel> = {
    SplashViewModel(
        get<Application>(),
        get<SharedPreferences>(),
        get<AppPreferencesRepository>(),
        get<ApiClient>()
    )
}
