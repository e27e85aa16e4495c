/*
 * Cell exposing its supplement as foodItem, with optional alternatives and a changeable food
 * reference.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.Alternatives
import com.seltafen.fitbud.data.FoodItem
import app.sync.model.Food

class SupplementEntry(supplement: FoodItem, val alternatives: Alternatives?, var ref: Food?) : Cell {
  val foodItem = supplement
}
