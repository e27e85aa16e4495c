/*
 * Exercise detail data: nullable text and media fields plus instructions held as a list of Cell
 * rows.
 */
package app.exercise.detail

import app.adapter.item.Cell

data class ExerciseDetailData(
    val title: String?,
    val description: String?,
    val media_url: String?,
    val contentType: String?,
    val content_url: String?,
    val muscle_group: String?,
    val equipments: String?,
    val type: String?,
    val instructions: List<Cell>
)
