/*
 * Cardio card text row with optional text and a highlight flag; equality is by identity.
 */
package app.exercise.cell

import app.adapter.item.Cell

class CardioCardTextCell(val text: String?, val highlighted: Boolean) : Cell
