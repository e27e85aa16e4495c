/*
 * Builds a FitnessRepository for Koin from the Application, a VideoCallApi and AppPreferences, all
 * resolved from one scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.core.prefs.AppPreferences
import app.api.VideoCallApi
import com.seltafen.fitness.call.FitnessRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are positional, so their order must match the constructor; if any type has no
 * definition, Koin throws.
 */
internal val FitnessRepositoryFactory = { scope: Scope, _: DefinitionParameters ->
    FitnessRepository(
        scope.get(
            clazz = Application::class
        ),
        scope.get(
            clazz = VideoCallApi::class
        ),
        scope.get(
            clazz = AppPreferences::class
        )
    )
}
