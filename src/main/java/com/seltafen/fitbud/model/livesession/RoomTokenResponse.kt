/*
 * Response with a success flag and a nested data object whose token may be null.
 */
package com.seltafen.fitbud.model.livesession

import androidx.annotation.Keep

import com.squareup.moshi.Json

@Keep
data class RoomTokenResponse(
    @field:Json(name = "success") val success: Boolean,
    @field:Json(name = "data") var data: RoomTokenData
){
    class RoomTokenData(@field:Json(name = "token") val token: String? = null){
        fun value(): String {
            throw NullPointerException()
        }
    }
}
