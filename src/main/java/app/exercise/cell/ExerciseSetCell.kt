/*
 * Row for one exercise set; only completed is var, so it can change after creation.
 */
package app.exercise.cell

import app.adapter.item.Cell
import com.google.firebase.Timestamp

class ExerciseSetCell (val exerciseRef: Timestamp?, val timeLimit: Int?, val reps: Int, val sets: Int, val weight: Int, val duration: Int, val rest: Int, var completed : Boolean) : Cell
