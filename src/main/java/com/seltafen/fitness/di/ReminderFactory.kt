/*
 * Builds an UploadProfileViewModel for Koin from a SaveProfileUseCase and the Application, both
 * resolved from the scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.profile.update.SaveProfileUseCase
import app.measurements.viewmodel.UploadProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Here the use case comes first and Application second, which must match the constructor's
 * parameter order.
 */
internal val ReminderFactory = { scope: Scope, _: DefinitionParameters ->
    UploadProfileViewModel(
        scope.get(
            clazz = SaveProfileUseCase::class
        ),
        scope.get(
            clazz = Application::class
        )
    )
}
