/*
 * Retrofit endpoints that create a payment and then capture it, each sending the session token in
 * the fb-token header. Both return a Deferred raw Response, so the caller awaits it and checks the
 * HTTP status itself.
 */
package app.api

import com.seltafen.fitbud.model.payment.CapturePaymentRequest
import com.seltafen.fitbud.model.payment.CapturePaymentResponse
import com.seltafen.fitbud.model.payment.PaymentIntentRequest
import com.seltafen.fitbud.model.payment.PaymentIntentResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PaymentApi {
    @POST("/rpc/createPayment")
    fun createPayment(
        @Header("fb-token") token: String,
        @Body request: PaymentIntentRequest,
    ): Deferred<Response<PaymentIntentResponse>>

    @POST("/rpc/capturePayment")
    fun capturePayment(
        @Header("fb-token") token: String,
        @Body request: CapturePaymentRequest
    ): Deferred<Response<CapturePaymentResponse>>
}
