/*
 * Base for Firestore model classes that are also Cells, keeping the document id outside the stored
 * fields.
 */
package app.data

import app.adapter.item.Cell
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.IgnoreExtraProperties

/**
 * Base class for Firestore document.
 */
@IgnoreExtraProperties
open class FirestoreDocument : Cell {

    /**
     * Exclude on the getter and setter keeps the id out of Firestore reads and writes, so it must
     * be set after conversion.
     */
    @get:Exclude
    @set:Exclude
    var documentId: String = ""

    fun setDocId(id: String) {
        this.documentId = id
    }

    fun <T : FirestoreDocument> withId(id: String): T {
        this.documentId = id
        return this as T
    }
}
