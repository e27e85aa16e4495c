/*
 * Cell keeping a recipe in a private field that is read only through getRecipe().
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.Recipe

class RecipeItem(recepies: Recipe) : Cell {
  private val recipe = recepies
  fun getRecipe() = recipe
}
