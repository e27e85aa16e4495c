/*
 * Holds one media entry of a recipe, with urls stored under the Firestore key "url".
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

data class RecipesMedia(
    @get:PropertyName("type") @set:PropertyName("type") var type: String = "",
    @get:PropertyName("url") @set:PropertyName("url") var urls: String = ""
)
