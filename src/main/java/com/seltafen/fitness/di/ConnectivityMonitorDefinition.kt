/*
 * Builds a WorkoutProgressViewModel from the Application and PhotoCaptureMarker in the Koin scope,
 * and resolution fails if either is unregistered.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.camera.marker.PhotoCaptureMarker
import app.progress.viewmodel.WorkoutProgressViewModel
import org.koin.core.definition.Definition

val ConnectivityMonitorDefinition: Definition<WorkoutProgressViewModel> = {
    WorkoutProgressViewModel(
        get<Application>(),
        get<PhotoCaptureMarker>()
    )
}
