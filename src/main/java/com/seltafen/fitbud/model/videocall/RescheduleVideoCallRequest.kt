/*
 * Reschedule request body: cid with the oldSlot and newSlot strings, serialized under those exact
 * key names.
 */
package com.seltafen.fitbud.model.videocall

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class RescheduleVideoCallRequest(
    @field:Json(name = "cid")
    val cid: String,
    @field:Json(name = "oldSlot")
    val oldSlot: String,
    @field:Json(name = "newSlot")
    val newSlot: String,
)
