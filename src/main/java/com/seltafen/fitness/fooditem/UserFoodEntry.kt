/*
 * Cell for user food info with an optional tag and a changeable amount.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.Tag
import app.sync.model.FoodInfo

class UserFoodEntry(val userFoodItem: FoodInfo, val tag: Tag?, var amount: Double) : Cell
