package com.seltafen.fitness.di

import android.app.Application
import app.modules.water.data.WaterGoalStore
import app.modules.water.data.WaterHistoryStore
import app.modules.water.data.WaterIntakeRepository
import app.modules.water.data.WaterReminderScheduler
import app.modules.water.data.WaterUnitConverter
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
