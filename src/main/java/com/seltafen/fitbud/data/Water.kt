/*
 * Holds a date string and an optional list of Logs, with the same "date" and "logs" keys used for
 * Gson JSON and Firestore fields.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor; logs stays null when
 * the field is missing.
 */
data class Water(@SerializedName("date")
                 @get:PropertyName("date") @set:PropertyName("date")
                 var date: String = "",
                 @SerializedName("logs")
                 @get:PropertyName("logs") @set:PropertyName("logs")
                 var logs: ArrayList<Logs>? = null) : FirestoreDocument()
