/*
 * Request body for a reset link, with a cid and a required email.
 */
package com.seltafen.fitbud.model.login

import androidx.annotation.Keep

import com.squareup.moshi.Json

@Keep
data class ResetLinkRequest(
    @field:Json(name = "cid") val cid: String,
    @field:Json(name = "email") val email: String
)
