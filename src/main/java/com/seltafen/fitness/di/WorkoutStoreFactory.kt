/*
 * Koin definition function that constructs a MetricUploadTask from the upload2 package with no
 * arguments; the scope and parameters are not used.
 */
package com.seltafen.fitness.di

import com.seltafen.fitness.upload2.MetricUploadTask
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WorkoutStoreFactory : (Scope, DefinitionParameters) -> MetricUploadTask {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): MetricUploadTask {
        return MetricUploadTask()
    }
}
