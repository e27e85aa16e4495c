/*
 * Cell for an optional day food item with a changeable food reference and user food info, plus a
 * fixed flag; the tag key and tag are only constructor parameters.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.DayFoodItem
import com.seltafen.fitbud.data.Tag
import app.sync.model.Food
import app.sync.model.FoodInfo

class TaggedDayFoodItem(
  tagKey: String,
  tag: Tag,
  val dayFoodItem: DayFoodItem?,
  var foodRef: Food?,
  var userFoodItem: FoodInfo?,
  val isFlag: Boolean
) : Cell
