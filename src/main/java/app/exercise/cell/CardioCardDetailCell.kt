/*
 * Cardio card detail row: optional time and heart rate, each with an optional suffix.
 */
package app.exercise.cell

import app.adapter.item.Cell

data class CardioCardDetailCell(val time: Int?, val timeSuffix: String?, val heartRate: String?, val heartSuffix: String?, val hideVerticalBar: Boolean) : Cell
