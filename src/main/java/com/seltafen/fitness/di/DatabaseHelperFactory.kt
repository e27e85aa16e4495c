/*
 * Koin definition function that constructs a CheckInSaveViewModel with no arguments;
 * SyncManagerFactory also resolves a CheckInSaveViewModel from the scope.
 */
package com.seltafen.fitness.di

import app.checkin.upload.CheckInSaveViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DatabaseHelperFactory : (Scope, DefinitionParameters) -> CheckInSaveViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): CheckInSaveViewModel {
        return CheckInSaveViewModel()
    }
}
