/*
 * Resolves a MetricUploadTask from Koin's root scope with the given qualifier and parameters on
 * each invocation, and serves wherever a () -> MetricUploadTask is expected.
 */
package com.seltafen.fitness.checkin2

import android.content.ComponentCallbacks
import com.seltafen.fitness.upload2.MetricUploadTask
import org.koin.android.ext.android.getKoin

class ViewModelSupplier (
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
    ) : () -> MetricUploadTask {

    override fun invoke(): MetricUploadTask {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(MetricUploadTask::class, qualifier, parameters)
    }
}
