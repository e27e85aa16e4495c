/*
 * Koin definition function that builds a WorkoutDetailViewModel from the Application and the
 * AppPreferences found in the resolving scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.core.prefs.AppPreferences
import app.exercise.detail2.WorkoutDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ApplicationAnalyticsFactory : Function2<Scope, DefinitionParameters, WorkoutDetailViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): WorkoutDetailViewModel {
        // AppPreferences is a single in CoreModule, so every view model built here shares one
        // instance.
        return WorkoutDetailViewModel(scope.get(Application::class), scope.get(AppPreferences::class))
    }
}
