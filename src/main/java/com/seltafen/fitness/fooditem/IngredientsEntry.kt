/*
 * Cell wrapping ingredients with a checked flag that callers may change.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.Ingredients

class IngredientsEntry(val ingredients: Ingredients, var isChecked: Boolean) : Cell
