/*
 * Response body holding a single non-null token string under the key token.
 */
package com.seltafen.fitbud.model.livesession

import androidx.annotation.Keep

import com.squareup.moshi.Json

@Keep
data class TokenResponse(@field:Json(name = "token") val token: String)
