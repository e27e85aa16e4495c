/*
 * Firestore document with one nullable string field, stored as min_support_ver and exposed as
 * minSupportVer.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

data class AndroidAppUpdate(@get:PropertyName("min_support_ver") @set:PropertyName("min_support_ver")
    var minSupportVer: String? = null) : FirestoreDocument()
