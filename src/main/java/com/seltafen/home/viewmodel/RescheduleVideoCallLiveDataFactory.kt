/*
 * Each invocation returns a new, empty MutableLiveData for rescheduling results, wrapped in
 * SingleEvent and Resource.
 */
package com.seltafen.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.data.SingleEvent
import com.seltafen.fitbud.model.videocall.RescheduleVideoCallResponse

internal object RescheduleVideoCallLiveDataFactory : () -> MutableLiveData<SingleEvent<Resource<RescheduleVideoCallResponse>>> {
    override fun invoke(): MutableLiveData<SingleEvent<Resource<RescheduleVideoCallResponse>>> {
        // The holder starts with no value, so observers are not notified until one is set.
        return MutableLiveData()
    }
}
