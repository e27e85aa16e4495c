package app.exercise.detail

import app.adapter.item.Cell

data class ExerciseDetailData(
    val name: String?,
    val description: String?,
    val exercisePicUrl: String?,
    val contentType: String?,
    val contentUrl: String?,
    val muscleGroup: String?,
    val equipments: String?,
    val type: String?,
    val instructions: List<Cell>
)
