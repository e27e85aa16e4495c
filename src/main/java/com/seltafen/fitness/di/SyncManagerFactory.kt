/*
 * Holds two Koin definition functions: one constructs the app.profile.update UpdateProfileUseCase
 * with no arguments, and the other assembles an OnBoardingViewModel from eight dependencies
 * resolved from the scope. The app.usecase UpdateProfileUseCase is imported as
 * OnBoardingProfileUseCase, so both same-named classes can be referenced in one file.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.SharedPreferences
import app.usecase.OnBoardingCompleteUseCase
import app.usecase.UpdateOnBoardingBmrUseCase
import app.usecase.UpdateOnBoardingUseCase
import app.usecase.UpdatePlanDateUseCase
import app.usecase.UpdateProfileUseCase as OnBoardingProfileUseCase
import app.zalretec.viewmodel.OnBoardingViewModel
import app.checkin.upload.CheckInSaveViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.profile.update.UpdateProfileUseCase

internal object UpdateProfileUseCaseFactory : (Scope, DefinitionParameters) -> UpdateProfileUseCase {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): UpdateProfileUseCase {
        return UpdateProfileUseCase()
    }
}

internal object SyncManagerFactory : Function2<Scope, DefinitionParameters, OnBoardingViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters) : OnBoardingViewModel {
        // Arguments are positional, so their order must match the OnBoardingViewModel constructor,
        // and each get throws if its type has no definition in the scope.
        return OnBoardingViewModel(
            scope.get(Application::class),
            scope.get(UpdateOnBoardingUseCase::class),
            scope.get(UpdateOnBoardingBmrUseCase::class),
            scope.get(CheckInSaveViewModel::class),
            scope.get(OnBoardingProfileUseCase::class),
            scope.get(UpdatePlanDateUseCase::class),
            scope.get(SharedPreferences::class),
            scope.get(OnBoardingCompleteUseCase::class)
        )
    }
}
