// The nutrition models under the call forms the picker uses (getters for the data classes' properties).
package com.seltafen.fitness.nutrition

import app.sync.model.DayData
import app.sync.model.MealPlan
import com.seltafen.fitbud.data.Alternatives
import com.seltafen.fitbud.data.DayFoodItem
import com.seltafen.fitbud.data.DayGroup
import com.seltafen.fitbud.data.FoodItem
import com.seltafen.fitbud.data.MealGroup
import com.seltafen.fitbud.data.Recipe

fun DayData.getGroup(category: String): DayGroup? = findGroup(category)
fun DayData.setCategory(category: String) { activeCategoryType = category }
fun MealPlan.getGroup(category: String, index: Int): MealGroup? = getMealGroup(category, index)
fun DayGroup.getFoodItems(): List<DayFoodItem>? = foodItems
fun MealGroup.getFoodItems(): List<FoodItem>? = foodItems
fun DayFoodItem.getRef() = ref
fun FoodItem.getRef() = ref
fun FoodItem.getQuantity() = quantity
fun FoodItem.getAlternatives() = alternatives
fun Alternatives.getRef() = ref
fun Alternatives.getQuantity() = quantity
fun Recipe.getMacro() = macro
