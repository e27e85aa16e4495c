package com.seltafen.fitness.checkin2

import android.content.ComponentCallbacks
import com.seltafen.fitness.upload2.MetricUploadTask

class ViewModelSupplier (
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val parameters: (() -> Any?)?
    ) : () -> MetricUploadTask {

    override fun invoke(): MetricUploadTask {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(MetricUploadTask::class, qualifier, parameters)
    }
}
