/*
 * Represents one group of exercises in a workout as stored in Firestore, with notes, rest values,
 * a set count and a type string. Equality and hashing are defined explicitly over exactly these
 * seven properties.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

import app.data.FirestoreDocument

data class WOGroup(
    @get:PropertyName("exercises") @set:PropertyName("exercises") var exercises: List<Exercise>? = null,
    @get:PropertyName("notes") @set:PropertyName("notes") var notes: String? = null,
    @get:PropertyName("notesAvailable") @set:PropertyName("notesAvailable") var notesAvailable: Boolean? = null,
    @get:PropertyName("rest") @set:PropertyName("rest") var rest: List<Int>? = null,
    @get:PropertyName("rest_after") @set:PropertyName("rest_after") var restAfter: String? = null,
    @get:PropertyName("sets") @set:PropertyName("sets") var sets: Int? = null,
    @get:PropertyName("type") @set:PropertyName("type") var type: String? = null
) : FirestoreDocument() {
    /**
     * Compares only the seven declared properties, so any state inherited from FirestoreDocument
     * does not affect equality; the lists compare element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WOGroup) return false

        if (exercises != other.exercises) return false
        if (notes != other.notes) return false
        if (notesAvailable != other.notesAvailable) return false
        if (rest != other.rest) return false
        if (restAfter != other.restAfter) return false
        if (sets != other.sets) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Combines the fields with the multiplier 31, where each null counts as 0 and sets adds its
     * own value. For example, with only sets = 3 set, the result is 3 after sets and 93 after
     * type.
     */
    override fun hashCode(): Int {
        var result = exercises?.hashCode() ?: 0
        result = 31 * result + (notes?.hashCode() ?: 0)
        result = 31 * result + (notesAvailable?.hashCode() ?: 0)
        result = 31 * result + (rest?.hashCode() ?: 0)
        result = 31 * result + (restAfter?.hashCode() ?: 0)
        result = 31 * result + (sets ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }


}
