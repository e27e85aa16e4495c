package app.exercise.cell

import app.adapter.item.Cell
import com.google.firebase.firestore.DocumentReference

// One exercise row of a workout card: thumbnail, name, metric type, target reps/weights and side tag.
class ExerciseCell(
    val imageUrl: String?,
    val exerciseType: String?,
    val exerciseRefType: String?,
    val reps: String?,
    val weight: String?,
    val tagKey: String?,
    val ref: DocumentReference
) : Cell
