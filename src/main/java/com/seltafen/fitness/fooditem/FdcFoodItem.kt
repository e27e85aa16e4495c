/*
 * Cell holding a food from an FDC search result together with its amount.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.fdc.FoodSearchResult

class FdcFoodItem(myFoodPath: String, val fdcFood: FoodSearchResult.Food, val amount: Double) :
  Cell
