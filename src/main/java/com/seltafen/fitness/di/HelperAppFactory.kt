/*
 * Koin definition function that builds a TrainerProfileViewModel from the Application and the
 * SharedPreferences in the scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.SharedPreferences
import app.measurements.viewmodel.TrainerProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HelperAppFactory : Function2<Scope, DefinitionParameters, TrainerProfileViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): TrainerProfileViewModel {
        // SharedPreferences is a CoreModule single, so every view model built here reads and
        // writes the same preferences instance.
        return TrainerProfileViewModel(scope.get(Application::class), scope.get(SharedPreferences::class))
    }
}
