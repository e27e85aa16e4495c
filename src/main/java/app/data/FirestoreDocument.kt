package app.data

import app.adapter.item.Cell
import com.google.firebase.firestore.l_2
import com.google.firebase.firestore.s_2

/**
 * Base class for Firestore document.
 */
@s_2
open class FirestoreDocument : Cell {

    @get:l_2
    @set:l_2
    var documentId: String = ""

    fun setDocId(id: String) {
        this.documentId = id
    }

    fun <T : FirestoreDocument> withId(id: String): T {
        this.documentId = id
        return this as T
    }
}
