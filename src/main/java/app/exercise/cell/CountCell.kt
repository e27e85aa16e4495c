/*
 * List row holding a single integer count.
 */
package app.exercise.cell

import app.adapter.item.Cell

class CountCell(val count: Int) : Cell
