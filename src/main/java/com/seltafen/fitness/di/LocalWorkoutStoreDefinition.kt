/*
 * Creates a PhotoCaptureViewModel whose sole constructor argument is the Application resolved by
 * Koin.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.progress.viewmodel.PhotoCaptureViewModel
import org.koin.core.definition.Definition

val LocalWorkoutStoreDefinition: Definition<PhotoCaptureViewModel> = {
    PhotoCaptureViewModel(
        get<Application>()
    )
}
