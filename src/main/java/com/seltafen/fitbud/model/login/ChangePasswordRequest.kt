/*
 * Request body sending a cid with the old and new passwords under the keys oldPwd and newPwd.
 */
package com.seltafen.fitbud.model.login

import androidx.annotation.Keep

import com.squareup.moshi.Json

@Keep
data class ChangePasswordRequest(
    @field:Json(name = "cid") val cid: String,
    @field:Json(name = "oldPwd") val oldPwd: String,
    @field:Json(name = "newPwd") val newPwd: String
)
