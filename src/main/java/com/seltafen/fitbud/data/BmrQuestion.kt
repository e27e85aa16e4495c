/*
 * Firestore document holding a question's text and a nullable list of BmrOptions, both mapped by
 * PropertyName.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

data class BmrQuestion(
    @get:PropertyName("text") @set:PropertyName("text") var text: String? = null,
    @get:PropertyName("options") @set:PropertyName("options") var options: List<BmrOptions>? = null
) :
    FirestoreDocument()
