package app.exercise.cell

import app.adapter.item.Cell

// Header of the workout detail list: name, description, duration, intensity, target areas and progress.
class FinishCell(
    val description: String?,
    val duration: Int?,
    val intensity: String?,
    val exerciseType: String?,
    val targets: List<String>?,
    val progress: Double
) : Cell
