/*
 * Holds a user profile read from or written to Firestore, with each property bound to a document
 * field by name through both its getter and setter.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

/**
 * Every property defaults to null, which gives a no-argument constructor; fields absent from a
 * document stay null, and imageData maps to the field "image_data".
 */
data class Profile(
    @get:PropertyName("dob") @set:PropertyName("dob") var dob: String? = null,
    @get:PropertyName("gender") @set:PropertyName("gender") var gender: String? = null,
    @get:PropertyName("name") @set:PropertyName("name") var name: String? = null,
    @get:PropertyName("email") @set:PropertyName("email") var email: String? = null,
    @get:PropertyName("height") @set:PropertyName("height") var height: Int? = null,
    @get:PropertyName("weight") @set:PropertyName("weight") var weight: Int? = null,
    @get:PropertyName("image") @set:PropertyName("image") var image: String? = null,
    @get:PropertyName("image_data") @set:PropertyName("image_data") var imageData: String? = null,
    @get:PropertyName("location") @set:PropertyName("location") var location: String? = null
)
