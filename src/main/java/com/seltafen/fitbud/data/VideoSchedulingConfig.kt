/*
 * Maps the Firestore keys published_till and cancel_by to two nullable integers, which stay null
 * until a value is read or assigned.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

import app.data.FirestoreDocument

data class VideoSchedulingConfig(
    @get:PropertyName("published_till") @set:PropertyName("published_till") var published_till: Int? = null,
    @get:PropertyName("cancel_by") @set:PropertyName("cancel_by") var cancel_by: Int? = null,
) : FirestoreDocument()
