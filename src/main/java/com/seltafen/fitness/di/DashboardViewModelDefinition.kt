/*
 * Builds a PackPurchaseViewModel from the Application, SharedPreferences and DashboardRepository,
 * which it pulls from the current Koin scope each time this definition lambda is invoked.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.SharedPreferences
import app.remote.api.DashboardRepository
import com.seltafen.home.viewmodel.PackPurchaseViewModel
import org.koin.core.definition.Definition

val DashboardViewModelDefinition: Definition<PackPurchaseViewModel> = {
    PackPurchaseViewModel(
        get<Application>(),
        get<SharedPreferences>(),
        get<DashboardRepository>()
    )
}
