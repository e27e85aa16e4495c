/*
 * Groups food items under a type string together with a calories value; missing fields fall back
 * to 0.0, null and an empty string rather than failing deserialization.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

data class DayGroup(
    @get:PropertyName("calories")
    @set:PropertyName("calories")
    var calories: Double = 0.0,
    @get:PropertyName("food_items")
    @set:PropertyName("food_items")
    var foodItems: MutableList<DayFoodItem>? = null,
    @get:PropertyName("type")
    @set:PropertyName("type")
    var type: String = ""
)
