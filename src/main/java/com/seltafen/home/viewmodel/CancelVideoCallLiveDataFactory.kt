/*
 * Each invocation returns a new, empty MutableLiveData for cancellation results, wrapped in
 * SingleEvent and Resource.
 */
package com.seltafen.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.data.SingleEvent
import com.seltafen.fitbud.model.videocall.CancelVideoCallResponse

internal object CancelVideoCallLiveDataFactory : () -> MutableLiveData<SingleEvent<Resource<CancelVideoCallResponse>>> {
    override fun invoke(): MutableLiveData<SingleEvent<Resource<CancelVideoCallResponse>>> {
        // A separate holder per call, so observers of one never see another's value.
        return MutableLiveData()
    }
}
