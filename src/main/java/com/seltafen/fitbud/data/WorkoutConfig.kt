/*
 * Holds one setting read from Firestore under the exercise_threshold key, left at 0 when the
 * document lacks it.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

data class WorkoutConfig(
    @get:PropertyName("exercise_threshold")
    @set:PropertyName("exercise_threshold")
    var exerciseThreshold: Int? = 0,
) : FirestoreDocument()
