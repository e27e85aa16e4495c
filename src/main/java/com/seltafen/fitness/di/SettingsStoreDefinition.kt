/*
 * Builds a StartViewModel from the Application and SharedPreferences, both fetched from the Koin
 * scope at construction time.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.SharedPreferences
import app.zalretec.viewmodel.StartViewModel
import org.koin.core.definition.Definition

val SettingsStoreDefinition: Definition<StartViewModel> = {
    StartViewModel(
        get<Application>(),
        get<SharedPreferences>()
    )
}
