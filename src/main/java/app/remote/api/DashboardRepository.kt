/*
 * Declares the two payment calls, creating a payment intent and capturing a payment; each sends a
 * token and a request body and returns a Deferred Response for the caller to await and check.
 */
package app.remote.api

import com.seltafen.fitbud.model.payment.CapturePaymentRequest
import com.seltafen.fitbud.model.payment.CapturePaymentResponse
import com.seltafen.fitbud.model.payment.PaymentIntentRequest
import com.seltafen.fitbud.model.payment.PaymentIntentResponse

import kotlinx.coroutines.Deferred

import retrofit2.Response

interface DashboardRepository {
    fun createPaymentIntent(
        token: String,
        body: PaymentIntentRequest
    ): Deferred<Response<PaymentIntentResponse>>
    fun capturePayment(
        token: String,
        body: CapturePaymentRequest
    ): Deferred<Response<CapturePaymentResponse>>
}
