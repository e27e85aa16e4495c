/*
 * List row pairing an integer count with an optional label.
 */
package app.exercise.cell

import app.adapter.item.Cell

class CountLabelCell(val count: Int, val label: String?) : Cell
