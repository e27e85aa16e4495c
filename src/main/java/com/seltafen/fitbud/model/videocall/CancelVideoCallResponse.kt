/*
 * Cancellation result: a success flag and a message, read from the JSON keys success and message.
 */
package com.seltafen.fitbud.model.videocall

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class CancelVideoCallResponse (
    @field:Json(name = "success")
    val success: Boolean,
    @field:Json(name = "message")
    val message: String
)
