/*
 * Creates an OverlayListViewModel whose only argument is the Application that Koin resolves.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.checkin.compare.OverlayListViewModel
import org.koin.core.definition.Definition

val SleepTrackerDefinition: Definition<OverlayListViewModel> = {
    OverlayListViewModel(
        get<Application>()
    )
}
