/*
 * Describes a recipe as stored in Firestore, with every mapped property carrying PropertyName on
 * both getter and setter so reads and writes use the same field names. Because each constructor
 * parameter has a default, Kotlin also generates a no-argument constructor, which Firestore's
 * object mapping needs to build instances.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName

/**
 * Kotlin names can differ from the stored keys: displayName is read and written as "title", and
 * macro as "macros". macro defaults to null when the value is absent, and isTrainerMeal carries
 * Exclude on its field instead of a PropertyName pair.
 */
data class Recipe(
    @get:PropertyName(value = "description") @set:PropertyName(value = "description") var description: String = "",
    @get:PropertyName(value = "title") @set:PropertyName(value = "title") var displayName: String = "",
    @get:PropertyName(value = "ingredients") @set:PropertyName(value = "ingredients") var ingredients: List<Ingredients> = listOf(),
    @get:PropertyName(value = "macros") @set:PropertyName(value = "macros") var macro: Macros? = null,
    @get:PropertyName(value = "media") @set:PropertyName(value = "media") var media: ArrayList<RecipesMedia> = arrayListOf(),
    @get:PropertyName(value = "name") @set:PropertyName(value = "name") var name: String = "",
    @get:PropertyName(value = "serving") @set:PropertyName(value = "serving") var serving: String = "",
    @get:PropertyName(value = "serving_size") @set:PropertyName(value = "serving_size") var servingSize: Double = 0.0,
    @get:PropertyName(value = "serving_unit") @set:PropertyName(value = "serving_unit") var servingUnit: String = "",
    @get:PropertyName(value = "steps") @set:PropertyName(value = "steps") var steps: ArrayList<String> = arrayListOf(),
    @get:PropertyName(value = "type") @set:PropertyName(value = "type") var type: String = "",
    @get:PropertyName(value = "thumbnail") @set:PropertyName(value = "thumbnail") var thumbnail: String = "",
    @get:PropertyName(value = "link") @set:PropertyName(value = "link") var link: String = "",
    @field:Exclude val isTrainerMeal: Boolean = false,
) : FirestoreDocument()
