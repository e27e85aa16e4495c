/*
 * Enum of food source kinds, each carrying its lowercase string value.
 */
package com.seltafen.fitness.fooditem

enum class FoodSourceType(val value: String) {
  RECIPE("recipe"),
  FOOD("food"),
  FDC("fdc");

}
