/*
 * Holds one meal group mapped to Firestore fields: calories, food items, supplements and a type
 * string, with each getter and setter carrying the stored field name.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

data class MealGroup(
        @get:PropertyName("calories")
        @set:PropertyName("calories")
        var calories: Double? = null,
        @get:PropertyName("food_items")
        @set:PropertyName("food_items")
        var foodItems: MutableList<FoodItem>? = null,
        @get:PropertyName("supplements")
        @set:PropertyName("supplements")
        var supplements: MutableList<FoodItem>? = null,
        @get:PropertyName("type")
        @set:PropertyName("type")
        var type: String = "",
)
