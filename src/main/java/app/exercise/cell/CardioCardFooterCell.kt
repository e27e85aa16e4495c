/*
 * Cardio card footer row with an optional title and a below-bar flag.
 */
package app.exercise.cell

import app.adapter.item.Cell

data class CardioCardFooterCell(val title: String?, val showBelowBar: Boolean) : Cell
