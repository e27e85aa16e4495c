/*
 * Describes media attached to a chat message: an aspect ratio, a completion flag, an identifier
 * and an image data string.
 */
package com.seltafen.fitbud.data

import android.os.Parcelable
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChatMedia(
    @get:PropertyName("aspect") @set:PropertyName("aspect") @SerializedName("aspect") var aspect: Float = 0.68f,
    @get:PropertyName("completed") @set:PropertyName("completed") @SerializedName("completed") var completed: Boolean = true,
    @get:PropertyName("identifier") @set:PropertyName("identifier") @SerializedName("identifier") var identifier: String? = null,
    @get:PropertyName("imageData") @set:PropertyName("imageData") @SerializedName("imageData") var imageData: String? = null,
) : Parcelable
