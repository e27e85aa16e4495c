/*
 * Availability query body: a cid plus start_date and end_date strings, serialized by Moshi under
 * the same key names.
 */
package com.seltafen.fitbud.model.videocall

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class CheckAvailabilityRequest(
    @field:Json(name = "cid")
    val cid: String,
    @field:Json(name = "start_date")
    val start_date: String,
    @field:Json(name = "end_date")
    val end_date: String,
)
