/*
 * Creates a CheckInListViewModel and supplies only the Application resolved from the Koin scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.checkin.compare.CheckInListViewModel
import org.koin.core.definition.Definition

val ReminderServiceDefinition: Definition<CheckInListViewModel> = {
    CheckInListViewModel(
        get<Application>()
    )
}
