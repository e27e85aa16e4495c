/*
 * Builds an AddCheckInViewModel for Koin from the Application and two other view models fetched
 * from the same scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.checkin.compare.AddCheckInViewModel
import app.checkin.upload.CheckInSaveViewModel
import app.checkin.upload.ProgressUploadViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * CheckInSaveViewModel and ProgressUploadViewModel come through scope.get, so each must be
 * registered in Koin, or resolution throws.
 */
internal val FitnessServiceFactory = { scope: Scope, _: DefinitionParameters ->
    AddCheckInViewModel(
        scope.get(
            clazz = Application::class
        ),
        scope.get(
            clazz = CheckInSaveViewModel::class
        ),
        scope.get(
            clazz = ProgressUploadViewModel::class
        )
    )
}
