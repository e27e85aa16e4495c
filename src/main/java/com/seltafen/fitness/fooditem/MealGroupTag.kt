/*
 * Cell pairing a required meal group with an optional, nullable tag.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.MealGroup
import com.seltafen.fitbud.data.Tag

class MealGroupTag(val tag: Tag?, val mealGroup: MealGroup) : Cell
