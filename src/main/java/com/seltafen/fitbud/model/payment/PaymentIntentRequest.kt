/*
 * Request body that wraps a PackInfo under the JSON key data.
 */
package com.seltafen.fitbud.model.payment

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class PaymentIntentRequest(
        @Json(name = "data") val data: PackInfo,
)
