/*
 * Builds a ProgressLandingViewModel whose only dependency, the Application, is resolved from the
 * calling Koin scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.progress.viewmodel.ProgressLandingViewModel
import org.koin.core.definition.Definition

val ExerciseCatalogDefinition: Definition<ProgressLandingViewModel> = {
    ProgressLandingViewModel(
        get<Application>()
    )
}
