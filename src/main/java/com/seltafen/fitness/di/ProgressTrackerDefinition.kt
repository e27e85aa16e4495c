/*
 * Builds an UploadProgressViewModel from the Application and a ProgressUploadViewModel, and Koin
 * resolves both by type like any other registered dependency.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.checkin.upload.ProgressUploadViewModel
import app.progress.viewmodel.UploadProgressViewModel
import org.koin.core.definition.Definition

val ProgressTrackerDefinition: Definition<UploadProgressViewModel> = {
    UploadProgressViewModel(
        get<Application>(),
        get<ProgressUploadViewModel>()
    )
}
