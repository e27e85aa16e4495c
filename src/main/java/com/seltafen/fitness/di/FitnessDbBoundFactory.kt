/*
 * Builds a MeasurementsRepository for Koin from the Application, the FitnessDB database and
 * AppPreferences, all resolved from one scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.core.prefs.AppPreferences
import app.feature.profile.viewmodel.MeasurementsRepository
import com.seltafen.base.db.FitnessDB
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are positional, so their order must match the constructor; if any type has no
 * definition, Koin throws when resolving it.
 */
internal val FitnessDbBoundFactory = { scope: Scope, _: DefinitionParameters ->
    MeasurementsRepository(
        scope.get(
            clazz = Application::class
        ),
        scope.get(
            clazz = FitnessDB::class
        ),
        scope.get(
            clazz = AppPreferences::class
        )
    )
}
