/*
 * Booking result: a success flag, a status code and a message.
 */
package com.seltafen.fitbud.model.videocall

import androidx.annotation.Keep
import com.squareup.moshi.Json
import java.net.HttpURLConnection

/**
 * status_code defaults to HTTP_OK (200) when a constructor call omits it.
 */
@Keep
data class BookVideoCallResponse(
    @field:Json(name = "success")
    val success: Boolean,
    @field:Json(name = "status_code")
    var status_code: Int = HttpURLConnection.HTTP_OK,
    @field:Json(name = "message")
    val message: String
)
