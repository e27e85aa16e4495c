/*
 * Decoded payment-intent reply holding status_code, success and message, the gateway, mode and
 * acct strings, and a ClientSecretData read from the nested data object, whose client_secret may
 * be null.
 */
package com.seltafen.fitbud.model.payment

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class PaymentIntentResponse(
        @Json(name = "status_code") val status_code: Int,
        @Json(name = "success") val success: Boolean,
        @Json(name = "gateway") val gateway: String,
        @Json(name = "mode") val mode: String,
        @Json(name = "acct") val acct: String,
        @Json(name = "data") val data: ClientSecretData,
        @Json(name = "message") val message: String,
)
