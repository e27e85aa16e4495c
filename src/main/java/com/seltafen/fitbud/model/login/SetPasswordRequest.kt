/*
 * Carries a token and a new password for encoding; login defaults to true, so omitting it still
 * sends true.
 */
package com.seltafen.fitbud.model.login

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class SetPasswordRequest(
        @Json(name = "token") val token: String,
        @Json(name = "password") val password: String,
        @Json(name = "login") val login: Boolean = true,
)
