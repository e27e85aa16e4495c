/*
 * Function object whose every call returns a new, empty MutableLiveData for single-event
 * capture-payment resources, so each holder gets its own instance.
 */
package com.seltafen.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.SingleEvent
import app.data.Resource
import com.seltafen.fitbud.model.payment.CapturePaymentResponse

internal object CapturePaymentLiveDataInitializer :
    () -> MutableLiveData<SingleEvent<Resource<CapturePaymentResponse>>> {
    override fun invoke() = MutableLiveData<SingleEvent<Resource<CapturePaymentResponse>>>()
}
