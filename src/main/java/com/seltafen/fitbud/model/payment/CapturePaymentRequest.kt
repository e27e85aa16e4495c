/*
 * Request body that wraps a PaymentInfo under the JSON key data.
 */
package com.seltafen.fitbud.model.payment

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class CapturePaymentRequest(
        @Json(name = "data") val data: PaymentInfo,
)
