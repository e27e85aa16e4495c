/*
 * Holds one set of one exercise in a workout group: fixed group, index, set number and exercise,
 * plus log, focus and timing fields that can change after creation.
 */
package com.seltafen.fitness.ui.workout

import app.adapter.item.Cell
import com.seltafen.fitbud.data.Exercise
import com.seltafen.fitbud.data.WOGroup
import com.seltafen.fitbud.data.WorkoutLog
import app.sync.model.ExerciseItem

class ExerciseCell constructor(
  val group: WOGroup,
  val groupIndex: Int,
  val currentSet: Int,
  var exerciseWrap: ExerciseItem?,
  val exercise: Exercise,
  var exerciseLog: WorkoutLog? = null,
  var isFocused: Boolean = false,
  var startTime: Long = 0L,
  var endTime: Long = 0L
)
  : Cell
