/*
 * Groups the recorded answers for measurement and profile questions, one optional ValueData per
 * Firestore field. The class extends FirestoreDocument, so it gets whatever that base class
 * provides.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

/**
 * Every property is nullable with a null default, so Firestore can build the object and leave
 * unanswered fields null; bodayFat reads and writes the field "body_fat".
 */
data class QuestionValue(
    @get:PropertyName("biceps") @set:PropertyName("biceps") var biceps: ValueData? = null,
    @get:PropertyName("body_fat") @set:PropertyName("body_fat") var bodayFat: ValueData? = null,
    @get:PropertyName("chest") @set:PropertyName("chest") var chest: ValueData? = null,
    @get:PropertyName("hips") @set:PropertyName("hips") var hips: ValueData? = null,
    @get:PropertyName("legs") @set:PropertyName("legs") var legs: ValueData? = null,
    @get:PropertyName("waist") @set:PropertyName("waist") var waist: ValueData? = null,
    @get:PropertyName("weight") @set:PropertyName("weight") var weight: ValueData? = null,
    @get:PropertyName("age") @set:PropertyName("age") var age: ValueData? = null,
    @get:PropertyName("dob") @set:PropertyName("dob") var dob: ValueData? = null,
    @get:PropertyName("name") @set:PropertyName("name") var name: ValueData? = null
) : FirestoreDocument()
