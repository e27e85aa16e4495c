/*
 * Creates an ItemsViewModel and passes it the Application resolved from the current Koin scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.measurements.viewmodel.ItemsViewModel
import org.koin.core.definition.Definition

val NotificationHelperDefinition: Definition<ItemsViewModel> = {
    ItemsViewModel(
        get<Application>()
    )
}
