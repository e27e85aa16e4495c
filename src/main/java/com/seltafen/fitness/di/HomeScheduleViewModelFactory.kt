/*
 * Koin factory lambda that builds an UpcomingBookingsViewModel from the scope's Application.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.home.viewmodel.UpcomingBookingsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Ignores definition parameters, so each call creates a fresh view model from the resolved
 * Application alone.
 */
internal val HomeScheduleViewModelFactory = { scope: Scope, _: DefinitionParameters ->
    UpcomingBookingsViewModel(
        scope.get(
            clazz = Application::class
        )
    )
}
