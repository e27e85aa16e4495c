/*
 * One option of a BMR question stored as a Firestore document, with an id, text and a nullable
 * meta map from string keys to values of any type.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName
import java.util.HashMap

data class BmrOptions(@get:PropertyName("id") @set:PropertyName("id")
                      var id: String? = null,
                      @get:PropertyName("text") @set:PropertyName("text")
                      var text: String? = null,
                      @get:PropertyName("meta") @set:PropertyName("meta")
                      var meta: HashMap<String, Any>? = null) : FirestoreDocument()
