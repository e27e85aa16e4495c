/*
 * Decoded set-password reply holding a success flag, message, status_code and a token string, each
 * read from its snake_case JSON key.
 */
package com.seltafen.fitbud.model.login

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class SetPasswordResponse(
        @Json(name = "success") val success: Boolean,
        @Json(name = "message") val message: String,
        @Json(name = "token") val token: String,
        @Json(name = "status_code") val statusCode: Int,
)
