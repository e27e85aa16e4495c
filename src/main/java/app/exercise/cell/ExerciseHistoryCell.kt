/*
 * Row for one exercise with optional text and media links, a Firestore document reference, per-set
 * reps and weight lists, a set count and a completed flag.
 */
package app.exercise.cell

import app.adapter.item.Cell
import com.google.firebase.firestore.DocumentReference

class ExerciseHistoryCell(val id: String?, val name: String?, val description: String?, val imageUrl: String?,
                          val videoUrl: String?, val muscleGroup: String?,
                          val exerciseRef: DocumentReference, val repsList: List<Int>,
                          val weightList: List<Int>, val sets: Int, val completed: Boolean) : Cell
