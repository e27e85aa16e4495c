package com.seltafen.home.viewmodel

import androidx.lifecycle.g0
import app.data.Resource
import app.data.SingleEvent
import com.seltafen.fitbud.model.videocall.CancelVideoCallResponse

internal object CancelVideoCallLiveDataFactory : () -> g0<SingleEvent<Resource<CancelVideoCallResponse>>> {
    override fun invoke(): g0<SingleEvent<Resource<CancelVideoCallResponse>>> {
        return g0()
    }
}
