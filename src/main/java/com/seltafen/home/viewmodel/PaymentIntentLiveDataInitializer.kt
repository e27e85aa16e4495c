/*
 * Function object whose every call returns a new, empty MutableLiveData for single-event
 * payment-intent resources, giving each holder its own instance.
 */
package com.seltafen.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.SingleEvent
import app.data.Resource
import com.seltafen.fitbud.model.payment.PaymentIntentResponse

internal object PaymentIntentLiveDataInitializer :
    () -> MutableLiveData<SingleEvent<Resource<PaymentIntentResponse>>> {
    override fun invoke() = MutableLiveData<SingleEvent<Resource<PaymentIntentResponse>>>()
}
