/*
 * Availability result: a success flag and a list of DayAvailability entries under the JSON key
 * data.
 */
package com.seltafen.fitbud.model.videocall

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class CheckAvailabilityResponse(
    @field:Json(name = "success")
    val success: Boolean,
    @field:Json(name = "data")
    val data: List<DayAvailability>
)
