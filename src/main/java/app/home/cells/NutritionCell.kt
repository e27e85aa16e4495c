/*
 * Data cell holding nullable meals, a first-element flag and a width.
 */
package app.home.cells

import app.adapter.item.Cell
import app.home.model.NutritionModel

data class NutritionCell(
    val meals: NutritionModel?,
    val firstElement: Boolean,
    val width: Int
) : Cell
