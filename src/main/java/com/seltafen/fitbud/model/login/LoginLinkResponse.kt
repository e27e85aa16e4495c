/*
 * Login link result with a success flag, a message, and a status code mapped from the key
 * status_code.
 */
package com.seltafen.fitbud.model.login

import androidx.annotation.Keep

import com.squareup.moshi.Json

@Keep
data class LoginLinkResponse(
    @field:Json(name = "success") val success: Boolean,
    @field:Json(name = "status_code") val statusCode: Int,
    @field:Json(name = "message") val message: String
)
