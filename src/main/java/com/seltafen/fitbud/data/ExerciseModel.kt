/*
 * Describes an exercise's catalog entry in Firestore: its text, lists of tags and steps, media
 * items and a thumbnail.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

import app.data.FirestoreDocument

/**
 * Two properties have stored keys that differ from their names: desc is read from description and
 * name from title. Every field defaults to null, so Firestore can build the object with no
 * arguments, and any key missing from the document stays null.
 */
data class ExerciseModel(
    @get:PropertyName("body_parts")
    @set:PropertyName("body_parts")
    var bodyParts: List<String>? = null,

    @get:PropertyName("description")
    @set:PropertyName("description")
    var desc: String? = null,

    @get:PropertyName("equipments")
    @set:PropertyName("equipments")
    var equipments: List<String>? = null,

    @get:PropertyName("media")
    @set:PropertyName("media")
    var media: List<MediaModel>? = null,

    @get:PropertyName("muscle_groups")
    @set:PropertyName("muscle_groups")
    var muscleGroups: List<String>? = null,

    @get:PropertyName("title")
    @set:PropertyName("title")
    var name: String? = null,

    @get:PropertyName("steps")
    @set:PropertyName("steps")
    var steps: List<String>? = null,

    @get:PropertyName("thumbnail")
    @set:PropertyName("thumbnail")
    var thumbnail: String? = null,

    @get:PropertyName("type")
    @set:PropertyName("type")
    var type: String? = null,

    @get:PropertyName("side")
    @set:PropertyName("side")
    var side: String? = null
) : FirestoreDocument() {

}
