/*
 * Cardio card header row carrying a non-null title.
 */
package app.exercise.cell

import app.adapter.item.Cell

data class CardioCardHeaderCell(val title: String) : Cell
