/*
 * List row type that carries no data.
 */
package app.exercise.cell

import app.adapter.item.Cell

class EmptyCell : Cell
