/*
 * A Cell holding a selection flag and an added string, both mutable with defaults.
 */
package app.model2

import app.adapter.item.Cell

data class TileAddCell(var isSelected: Boolean = false, var addedData: String = "") : Cell
