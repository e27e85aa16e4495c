/*
 * Describes one booking as stored in Firestore: duration, a status string, a start time, a uid and
 * two further timestamps. Every field is nullable with a default, so a document missing any key
 * still maps, and Parcelize lets a booking travel in a Bundle or Intent.
 */
package com.seltafen.fitbud.data

import android.os.Parcelable
import app.data.FirestoreDocument
import com.google.firebase.Timestamp
import com.google.firebase.firestore.PropertyName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Booking(
    @get:PropertyName("duration") @set:PropertyName("duration") var duration: Int? = null,
    @get:PropertyName("isTrainerBooking") @set:PropertyName("isTrainerBooking") var isTrainerBooking: Boolean? = null,
    @get:PropertyName("status") @set:PropertyName("status") var status: String? = null,
    @get:PropertyName("time") @set:PropertyName("time") var time: Timestamp? = null,
    @get:PropertyName("uid") @set:PropertyName("uid") var uid: String? = null,
    @get:PropertyName("trainerTs") @set:PropertyName("trainerTs") var trainerTs: Timestamp? = null,
    @get:PropertyName("clientTs") @set:PropertyName("clientTs") var clientTs: Timestamp? = null
) : FirestoreDocument(), Parcelable
