/*
 * Describes a meals record mapped to Firestore, nesting a list of MealGroup entries and a Macros
 * value beside its text fields, and extends FirestoreDocument.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

/**
 * Some Kotlin names differ from the stored fields: desc maps to description, display_name to title
 * and unit to units, so renaming a property here leaves the stored name unchanged.
 */
data class Meals(
        @get:PropertyName("description")
        @set:PropertyName("description")
        var desc: String? = null,
        @get:PropertyName("title")
        @set:PropertyName("title")
        var display_name: String = "",
        @get:PropertyName("groups")
        @set:PropertyName("groups")
        var groups: MutableList<MealGroup>? = null,
        @get:PropertyName("macros")
        @set:PropertyName("macros")
        var macros: Macros? = null,
        @get:PropertyName("ref_name")
        @set:PropertyName("ref_name")
        var ref_name: String = "",
        @get:PropertyName("type")
        @set:PropertyName("type")
        var type: String = "",
        @get:PropertyName("units")
        @set:PropertyName("units")
        var unit: String = "",
        @get:PropertyName("id")
        @set:PropertyName("id")
        var id: String? = null,
        @get:PropertyName("thumbnail")
        @set:PropertyName("thumbnail")
        var thumbnail: String? = null
) : FirestoreDocument()
