/*
 * Creates a PlannerViewModel and supplies only the Application resolved from the Koin scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.fitness.nutrition.PlannerViewModel
import org.koin.core.definition.Definition

val HealthServiceDefinition: Definition<PlannerViewModel> = {
    PlannerViewModel(
        get<Application>()
    )
}
