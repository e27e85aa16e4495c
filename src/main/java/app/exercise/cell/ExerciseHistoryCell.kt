package app.exercise.cell

import app.adapter.item.Cell
import com.google.firebase.firestore.i_2

class ExerciseHistoryCell(val id: String?, val name: String?, val description: String?, val imageUrl: String?,
                          val videoUrl: String?, val muscleGroup: String?,
                          val exerciseRef: i_2, val repsList: List<Int>,
                          val weightList: List<Int>, val sets: Int, val completed: Boolean) : Cell
