package app.home.cells

import app.adapter.item.Cell
import app.home.model.Meals2

data class NutritionCell(
    val meals: Meals2?,
    val firstElement: Boolean,
    val width: Int
) : Cell
