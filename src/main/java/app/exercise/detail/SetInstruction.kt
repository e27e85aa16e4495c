/*
 * Set instruction row; index, reps and weight are mutable, while setCount, the type strings, both
 * lists and notes are fixed.
 */
package app.exercise.detail

import app.adapter.item.Cell

class SetInstruction(var index: Int,
                     val setCount: Int,
                     val repsType: String,
                     var reps: Double,
                     val repsList: List<Double>,
                     val weightType: String?,
                     var weight: Double,
                     val weightList: List<Double>,
                     val notes: String?) : Cell
