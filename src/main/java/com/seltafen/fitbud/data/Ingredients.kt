/*
 * Maps an ingredient's name, description and serving amount from Firestore's snake_case keys onto
 * camelCase properties.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument

import com.google.firebase.firestore.PropertyName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor for mappers to use
 * before the setters; servingSize starts at 0.0.
 */
data class Ingredients(
        @get:PropertyName("name")
        @set:PropertyName("name")
        var name: String = "",
        @get:PropertyName("description")
        @set:PropertyName("description")
        var description: String = "",
        @get:PropertyName("serving_size")
        @set:PropertyName("serving_size")
        var servingSize: Double = 0.toDouble(),
        @get:PropertyName("serving_unit")
        @set:PropertyName("serving_unit")
        var servingUnit: String = ""
) : FirestoreDocument()
