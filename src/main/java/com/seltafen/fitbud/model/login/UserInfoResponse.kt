/*
 * Decoded user-info reply with a success flag and the is_owner boolean, whose Kotlin name keeps
 * the JSON key's underscore.
 */
package com.seltafen.fitbud.model.login

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class UserInfoResponse(
        @Json(name = "success") val success: Boolean,
        @Json(name = "is_owner") val is_owner: Boolean,
)
