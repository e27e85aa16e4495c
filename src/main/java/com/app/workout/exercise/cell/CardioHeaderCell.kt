package com.app.workout.exercise.cell

import app.adapter.item.Cell

// Header of the cardio detail list: name, description and progress.
class CardioHeaderCell(val description: String?, val exerciseType: String?, val progress: Double) : Cell
