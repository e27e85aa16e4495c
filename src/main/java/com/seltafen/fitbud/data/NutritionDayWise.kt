/*
 * Maps one day's nutrition Firestore document, extending FirestoreDocument; date, plan id and type
 * default to empty strings, while groups and macros stay nullable.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

/**
 * The property macro is stored under the key macros, and planId under plan_id.
 */
data class NutritionDayWise(

    @get:PropertyName("date")
    @set:PropertyName("date")
    var date: String = "",

    @get:PropertyName("groups")
    @set:PropertyName("groups")
    var groups: List<DayGroup>? = null,

    @get:PropertyName("macros")
    @set:PropertyName("macros")
    var macro: Macros? = null,

    @get:PropertyName("plan_id")
    @set:PropertyName("plan_id")
    var planId: String = "",

    @get:PropertyName("type")
    @set:PropertyName("type")
    var type: String = ""
) : FirestoreDocument()
