package com.seltafen.home.viewmodel

import androidx.lifecycle.g0
import app.data.Resource
import app.data.SingleEvent
import com.seltafen.fitbud.model.videocall.BookVideoCallResponse

internal object BookVideoCallLiveDataFactory : () -> g0<SingleEvent<Resource<BookVideoCallResponse>>> {
    override fun invoke(): g0<SingleEvent<Resource<BookVideoCallResponse>>> {
        return g0()
    }
}
