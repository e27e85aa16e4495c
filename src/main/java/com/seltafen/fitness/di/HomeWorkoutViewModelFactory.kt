/*
 * Builds a SessionAvailabilityViewModel for Koin from the Application and a VideoCallRepository
 * resolved from the scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.remote.api.VideoCallRepository
import com.seltafen.home.viewmodel.SessionAvailabilityViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are positional, with Application first; VideoCallRepository must have a Koin
 * definition, or resolution throws.
 */
internal val HomeWorkoutViewModelFactory = { scope: Scope, _: DefinitionParameters ->
    SessionAvailabilityViewModel(
        scope.get(
            clazz = Application::class
        ),
        scope.get(
            clazz = VideoCallRepository::class
        )
    )
}
