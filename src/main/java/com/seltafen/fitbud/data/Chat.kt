/*
 * Models one chat message stored in Firestore: an author id, a body, a timestamp, a type string,
 * and optional media or attachment objects.
 */
package com.seltafen.fitbud.data

import android.os.Parcelable
import app.data.FirestoreDocument
import com.google.firebase.Timestamp
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Each field names its key for both Firestore and Gson, so one class serves both mappings.
 * Parcelize lets a message be passed in a Bundle, and the nullable defaults give the no-argument
 * constructor Firestore needs.
 */
@Parcelize
data class Chat(
    @get:PropertyName("authorId") @set:PropertyName("authorId") @SerializedName("authorId") var authorId: String? = null,
    @get:PropertyName("body") @set:PropertyName("body") @SerializedName("body") var body: String? = null,
    @get:PropertyName("timestamp") @set:PropertyName("timestamp") @SerializedName("timestamp") var timestamp: Timestamp? = null,
    @get:PropertyName("type") @set:PropertyName("type") @SerializedName("type") var type: String? = null,
    @get:PropertyName("media") @set:PropertyName("media") @SerializedName("media") var media: ChatMedia? = null,
    @get:PropertyName("attachment") @set:PropertyName("attachment") @SerializedName("attachment") var attachment: AttachmentData? = null,
) : FirestoreDocument(), Parcelable
