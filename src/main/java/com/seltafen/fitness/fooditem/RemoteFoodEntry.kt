/*
 * Cell tying a food item to a remote path, with a changeable food reference and amount;
 * alternatives default to null when omitted.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.Alternatives
import com.seltafen.fitbud.data.FoodItem
import app.sync.model.Food

class RemoteFoodEntry(
  val remotePath: String,
  val foodItem: FoodItem,
  var ref: Food?,
  var amount: Double,
  val alternatives: Alternatives? = null
) : Cell
