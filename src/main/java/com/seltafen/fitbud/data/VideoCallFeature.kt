/*
 * Maps the Firestore field enabled to a nullable flag, which stays null until a value is read or
 * assigned.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

import app.data.FirestoreDocument

data class VideoCallFeature(
    @get:PropertyName("enabled") @set:PropertyName("enabled") var enable: Boolean? = null
) : FirestoreDocument()
