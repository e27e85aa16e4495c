/*
 * Builds an EditCheckInViewModel for Koin from the Application, a MetricUploadTask and
 * SharedPreferences, all resolved from the scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.SharedPreferences
import com.seltafen.fitness.checkin3.EditCheckInViewModel
import com.seltafen.fitness.upload2.MetricUploadTask
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are positional: Application, then the upload task, then preferences. Each type needs
 * its own Koin definition, or resolution throws.
 */
internal val FitnessPreferencesStoreFactory = { scope: Scope, _: DefinitionParameters ->
    EditCheckInViewModel(
        scope.get(
            clazz = Application::class
        ),
        scope.get(
            clazz = MetricUploadTask::class
        ),
        scope.get(
            clazz = SharedPreferences::class
        )
    )
}
