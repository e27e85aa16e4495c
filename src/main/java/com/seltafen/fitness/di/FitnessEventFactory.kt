/*
 * Koin factory lambda that builds a CheckInAggregateViewModel from the scope's Application.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.checkin.compare.CheckInAggregateViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Ignores definition parameters, so each call creates a fresh view model from the resolved
 * Application alone.
 */
internal val FitnessEventFactory = { scope: Scope, _: DefinitionParameters ->
    CheckInAggregateViewModel(
        scope.get(
            clazz = Application::class
        )
    )
}
