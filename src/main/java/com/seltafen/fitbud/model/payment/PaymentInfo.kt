/*
 * Holds the payment_id and cid strings that CapturePaymentRequest nests under its data key.
 */
package com.seltafen.fitbud.model.payment

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class PaymentInfo(
        @Json(name = "payment_id") val payment_id: String,
        @Json(name = "cid") val cid: String,
)
