/*
 * Creates a ProgressGraphViewModel and supplies only the Application resolved from the Koin scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.progress.viewmodel.ProgressGraphViewModel
import org.koin.core.definition.Definition

val TimerServiceDefinition: Definition<ProgressGraphViewModel> = {
    ProgressGraphViewModel(
        get<Application>()
    )
}
