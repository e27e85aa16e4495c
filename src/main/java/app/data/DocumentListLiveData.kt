/*
 * Exposes a Firestore query as LiveData of Resource<List<T>> and listens only while it has active
 * observers. onActive attaches this object as the snapshot listener and keeps the registration,
 * and onInactive removes the listener and clears the field. Each event becomes a Failure that
 * holds the Firestore error, or a Success that holds the mapped documents.
 */
package app.data

import androidx.lifecycle.LiveData
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

/**
 * A LiveData class that listens to firestore database documents in realtime.
 */
class DocumentListLiveData<T : FirestoreDocument>(
    private val query: Query,
    private val type: Class<T>
) : LiveData<Resource<List<T>>>(), EventListener<QuerySnapshot> {

    private var registration: ListenerRegistration? = null

    override fun onActive() {
        super.onActive()
        registration = query.addSnapshotListener(this) // Listen for query changes
    }

    override fun onInactive() {
        super.onInactive()
        registration?.remove()
        registration = null
    }

    override fun onEvent(querySnapshot: QuerySnapshot?, firebaseFirestoreException: FirebaseFirestoreException?) {
        if (firebaseFirestoreException != null) {
            setValue(Resource(firebaseFirestoreException))
            return
        }

        // A null or empty snapshot gives an empty list, which is not null, so Resource builds a
        // Success rather than a Failure.
        setValue(Resource(mapToList(querySnapshot)))
    }

    private fun mapToList(querySnapshot: QuerySnapshot?): List<T> {
        val result = ArrayList<T>()

        if (querySnapshot != null && !querySnapshot.isEmpty) {
            // Each document is converted to T and then given its document id through withId,
            // because the id is excluded from conversion.
            querySnapshot.getDocuments().forEach { document ->
                result.add(document.toObject(type)?.withId<T>(document.getId()) as T)
            }
        }

        return result
    }
}
