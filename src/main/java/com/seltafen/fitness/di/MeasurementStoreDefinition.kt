/*
 * Creates a DayNutritionViewModel and hands it only the Application that the Koin scope resolves.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.fitness.nutrition.DayNutritionViewModel
import org.koin.core.definition.Definition

val MeasurementStoreDefinition: Definition<DayNutritionViewModel> = {
    DayNutritionViewModel(
        get<Application>()
    )
}
