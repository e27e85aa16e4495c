/*
 * Implements DashboardRepository by passing the token and body straight to PaymentApi; intent
 * creation goes to createPayment and capture goes to capturePayment.
 */
package app.remote.api

import app.api.PaymentApi

import com.seltafen.fitbud.model.payment.CapturePaymentRequest
import com.seltafen.fitbud.model.payment.PaymentIntentRequest

class PaymentRepositoryImpl(private val paymentApi: PaymentApi) : DashboardRepository {
    override fun createPaymentIntent(
        token: String,
        body: PaymentIntentRequest,
    ) = paymentApi.createPayment(token, body)

    override fun capturePayment(
        token: String,
        body: CapturePaymentRequest
    ) = paymentApi.capturePayment(token, body)
}
