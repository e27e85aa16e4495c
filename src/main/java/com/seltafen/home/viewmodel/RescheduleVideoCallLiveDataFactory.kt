package com.seltafen.home.viewmodel

import androidx.lifecycle.g0
import app.data.Resource
import app.data.SingleEvent
import com.seltafen.fitbud.model.videocall.RescheduleVideoCallResponse

internal object RescheduleVideoCallLiveDataFactory : () -> g0<SingleEvent<Resource<RescheduleVideoCallResponse>>> {
    override fun invoke(): g0<SingleEvent<Resource<RescheduleVideoCallResponse>>> {
        return g0()
    }
}
