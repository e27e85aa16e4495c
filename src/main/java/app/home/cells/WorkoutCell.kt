/*
 * Data cell pairing a workout with an optional Firestore DocumentReference; width is mutable and
 * defaults to 0.
 */
package app.home.cells

import app.adapter.item.Cell
import com.google.firebase.firestore.DocumentReference
import app.home.model.WorkoutModel

data class WorkoutCell(
    val documentReference: DocumentReference?,
    val workout: WorkoutModel,
    val firstElement: Boolean = false,
    var width: Int = 0
) : Cell
