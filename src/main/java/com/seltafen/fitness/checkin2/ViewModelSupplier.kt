package com.seltafen.fitness.checkin2

import android.content.ComponentCallbacks
import com.seltafen.fitness.upload2.MetricUploadTask

class ViewModelSupplier (
    private val callbacks: ComponentCallbacks,
    private val qualifier: r.b.c.j.a_2?,
    private val parameters: (() -> Any?)?
    ) : () -> MetricUploadTask {

    override fun invoke(): MetricUploadTask {
        return r.b.a.b.a.a_2.a(callbacks).e().j().g(MetricUploadTask::class, qualifier, parameters)
    }
}
