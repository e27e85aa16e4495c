/*
 * Decoded capture reply that carries only the success flag from JSON.
 */
package com.seltafen.fitbud.model.payment

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class CapturePaymentResponse(
        @Json(name = "success") val success: Boolean,
)
