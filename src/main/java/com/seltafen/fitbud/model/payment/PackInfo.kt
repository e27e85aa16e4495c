/*
 * Pack selection encoded as cid, pack_id and pricing_id strings, which PaymentIntentRequest nests
 * under data.
 */
package com.seltafen.fitbud.model.payment

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class PackInfo(
        @Json(name = "cid") val cid: String,
        @Json(name = "pack_id") val pack_id: String,
        @Json(name = "pricing_id") val pricing_id: String,
)
