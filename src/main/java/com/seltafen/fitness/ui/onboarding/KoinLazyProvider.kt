/*
 * A function object that, each time it is invoked, asks the Koin container reachable from the
 * given component callbacks for a MetricUploadTask, using the stored qualifier and parameters.
 */
package com.seltafen.fitness.ui.onboarding

import android.content.ComponentCallbacks
import com.seltafen.fitness.upload2.MetricUploadTask
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class KoinLazyProvider(
        private val componentCallbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        return componentCallbacks.getKoin().get<MetricUploadTask>(qualifier, parameters)
    }
}
