/*
 * Password login result carrying a success flag, a non-null token string, a message, and a status
 * code from status_code.
 */
package com.seltafen.fitbud.model.login

import androidx.annotation.Keep

import com.squareup.moshi.Json

@Keep
data class LoginPasswordResponse(
    @field:Json(name = "success") val success: Boolean,
    @field:Json(name = "token") val token: String,
    @field:Json(name = "message") val message: String,
    @field:Json(name = "status_code") val statusCode: Int
)
