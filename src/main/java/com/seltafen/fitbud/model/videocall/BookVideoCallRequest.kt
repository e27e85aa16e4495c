/*
 * Booking request body carrying cid and time, serialized by Moshi under those keys.
 */
package com.seltafen.fitbud.model.videocall

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class BookVideoCallRequest(
    @field:Json(name = "cid")
    val cid: String,
    @field:Json(name = "time")
    val time: String,
)
