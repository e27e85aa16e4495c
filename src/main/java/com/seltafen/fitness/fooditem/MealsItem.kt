/*
 * Cell wrapping a nullable meals value, so it may hold nothing.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.Meals

class MealsItem(val meals: Meals?) : Cell
