/*
 * Koin factory lambda that builds a CalendarViewModel from the scope's Application.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.home.calendar.viewmodel.CalendarViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Ignores definition parameters, so each call creates a fresh view model from the resolved
 * Application alone.
 */
internal val CalendarViewModelFactory = { scope: Scope, _: DefinitionParameters ->
    CalendarViewModel(
        scope.get(
            clazz = Application::class
        )
    )
}
