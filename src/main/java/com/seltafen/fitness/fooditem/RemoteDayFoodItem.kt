/*
 * Cell tying a remote path to a changeable food reference and amount.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.DayFoodItem
import app.sync.model.Food

class RemoteDayFoodItem(
  val remotePath: String,
  dayFoodItem: DayFoodItem,
  var item: Food?,
  var amount: Double
) : Cell
