/*
 * Cardio card toggle row; enabled is true when the caller leaves it out.
 */
package app.exercise.cell

import app.adapter.item.Cell

class CardioCardToggleCell(val title: String?, val enabled: Boolean = true) : Cell
