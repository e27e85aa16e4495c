/*
 * Cell for a food item with optional alternatives and a category; its food reference and amount
 * can change, but its selection flag cannot.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.Alternatives
import com.seltafen.fitbud.data.FoodItem
import app.sync.model.Food

class FoodItemEntry(
  val foodItem: FoodItem,
  val alternatives: Alternatives?,
  var ref: Food?,
  var amount: Double,
  val category: String,
  val isSelected: Boolean
) : Cell
