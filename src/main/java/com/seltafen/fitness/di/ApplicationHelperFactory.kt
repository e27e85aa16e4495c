/*
 * Koin definition function that builds the settings view model from the Application and an
 * UpdateProfileUseCase.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.profile.update.UpdateProfileUseCase
import app.measurements.viewmodel.UnitSettingViewModel as ProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ProfileViewModel is an import alias, so the class actually built is UnitSettingViewModel.
 */
internal object ApplicationHelperFactory : Function2<Scope, DefinitionParameters, ProfileViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): ProfileViewModel {
        // UpdateProfileUseCase is a factory in CoreModule, so each view model gets its own use
        // case.
        return ProfileViewModel(scope.get(Application::class), scope.get(UpdateProfileUseCase::class))
    }
}
