/*
 * Reads one Firestore document and converts it to the requested FirestoreDocument subclass. It
 * stamps the result with the snapshot's id and wraps either the object or any thrown exception in
 * a Resource.
 */
package com.seltafen.fitbud.toberemoved

import app.data.FirestoreDocument
import app.data.Resource
import com.google.firebase.firestore.DocumentReference
import kotlinx.coroutines.tasks.await
import timber.log.Timber

suspend fun <T: FirestoreDocument> DocumentReference.getData(clazz: Class<T>): Resource<T> {
    return try {
        val snapshot = this.get().await()
        val document = snapshot.toObject(clazz)
        document?.apply {
            setDocId(snapshot.id)
        }
        Timber.tag("Firestore")
            .d(document.toString())
        // When the document does not exist, toObject returns null, so null is passed on into
        // Resource rather than an exception.
        Resource(document)
    } catch (e: Exception) {
        Resource(e)
    }
}
