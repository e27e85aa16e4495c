/*
 * Builds a ZalreTecViewModel from the Application and SharedPreferences registered in Koin, which
 * it resolves each time this lambda runs.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.SharedPreferences
import app.zalretec.viewmodel.ZalreTecViewModel
import org.koin.core.definition.Definition

val PreferenceStoreDefinition: Definition<ZalreTecViewModel> = {
    ZalreTecViewModel(
        get<Application>(),
        get<SharedPreferences>()
    )
}
