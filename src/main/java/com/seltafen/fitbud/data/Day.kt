/*
 * Firestore-mapped day record whose short keys "id", "ml", "sl" and "wo" bind to an id, meal and
 * supplement lists (both of type Meals) and a workout list, each left null when the field is
 * absent.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

data class Day(
    @get:PropertyName("id")
    @set:PropertyName("id")
    var dailyId: String? = null,
    @get:PropertyName("ml")
    @set:PropertyName("ml")
    var meals: List<Meals>? = null,
    @get:PropertyName("sl")
    @set:PropertyName("sl")
    var supplements: List<Meals>? = null,
    @get:PropertyName("wo")
    @set:PropertyName("wo")
    var workout: List<Workout>? = null
) : FirestoreDocument()
