/*
 * Request body with a cid and a time string, serialized under the key time.
 */
package com.seltafen.fitbud.model.livesession

import androidx.annotation.Keep

import com.squareup.moshi.Json

@Keep
data class RoomTokenRequest(
    @field:Json(name = "cid") val cid: String,
    @field:Json(name = "time") val timestamp: String
)
