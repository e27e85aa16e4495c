/*
 * Holds a workout, rotation count, optional cardio details and type string as an adapter cell.
 */
package com.seltafen.fitness.ui.workout

import app.adapter.item.Cell
import com.seltafen.fitbud.data.CardioWorkout
import com.seltafen.fitbud.data.Workout

class CardioCell(
    val workout: Workout,
    val rotationCount: Int,
    val cardioWorkout: CardioWorkout?,
    val type: String
) : Cell
