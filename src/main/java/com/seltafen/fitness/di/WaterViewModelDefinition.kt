/*
 * Builds a WaterViewModel from the Application and five water collaborators: the intake
 * repository, goal store, reminder scheduler, unit converter and history store, each resolved by
 * type from Koin. All six must be registered for this definition to succeed.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.home.usecase.WaterGoalStore
import app.home.usecase.WaterHistoryStore
import app.home.usecase.WaterIntakeRepository
import app.home.usecase.WaterReminderScheduler
import app.home.usecase.WaterUnitConverter
import com.seltafen.home.viewmodel.WaterViewModel
import org.koin.core.definition.Definition

val WaterViewModelDefinition: Definition<WaterViewModel> = {
    WaterViewModel(
        get<Application>(),
        get<WaterIntakeRepository>(),
        get<WaterGoalStore>(),
        get<WaterReminderScheduler>(),
        get<WaterUnitConverter>(),
        get<WaterHistoryStore>(),
    )
}
