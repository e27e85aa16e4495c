/*
 * Wraps one nested map with string keys at both levels. Firestore and Gson both read and write it
 * under the key defaults.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

import app.data.FirestoreDocument

import java.util.HashMap

data class Defaults(
    @get:PropertyName("defaults")
    @set:PropertyName("defaults")
    @SerializedName("defaults")
    var defaults: HashMap<String, HashMap<String, Any>>? = null,
) : FirestoreDocument() {
}
