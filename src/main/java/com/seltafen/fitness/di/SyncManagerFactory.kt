package com.seltafen.fitness.di

import app.profile.update.UpdateProfileUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import android.app.Application
import android.content.SharedPreferences
import app.usecase.OnBoardingCompleteUseCase
import app.usecase.UpdateOnBoardingBmrUseCase
import app.usecase.UpdateOnBoardingUseCase
import app.usecase.UpdatePlanDateUseCase
import app.zalretec.viewmodel.OnBoardingViewModel
import app.checkin.upload.CheckInSaveViewModel

internal object SyncManagerFactory : (Scope, DefinitionParameters) -> UpdateProfileUseCase {
    override fun invoke(p1: Scope, p2: DefinitionParameters): UpdateProfileUseCase {
        return UpdateProfileUseCase()
    }
}

internal object OnBoardingViewModelFactory : Function2<Scope, DefinitionParameters, OnBoardingViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters) : OnBoardingViewModel {
        return OnBoardingViewModel(
            scope.get(Application::class),
            scope.get(UpdateOnBoardingUseCase::class),
            scope.get(UpdateOnBoardingBmrUseCase::class),
            scope.get(CheckInSaveViewModel::class),
            scope.get(app.usecase.UpdateProfileUseCase::class),
            scope.get(UpdatePlanDateUseCase::class),
            scope.get(SharedPreferences::class),
            scope.get(OnBoardingCompleteUseCase::class)
        )
    }
}
