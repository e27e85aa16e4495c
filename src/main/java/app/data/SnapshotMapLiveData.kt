/*
 * Keeps a Firestore collection's latest snapshots in LiveData as a map from document id to
 * DocumentSnapshot, listening only while observers are active. The listener is attached once per
 * active period and removed when the LiveData goes inactive.
 */
package app.data

import androidx.lifecycle.LiveData
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot

class SnapshotMapLiveData( ref: CollectionReference ) : LiveData<Resource<HashMap<String, DocumentSnapshot>>>(), EventListener<QuerySnapshot> {

    private val collectionRef = ref
    private var registration: ListenerRegistration? = null

    override fun onActive() {
        super.onActive()
        if (registration == null) {
            registration = collectionRef.addSnapshotListener(this)
        }
    }

    override fun onInactive() {
        super.onInactive()
        registration?.remove()
        registration = null
    }

    override fun onEvent(querySnapshot: QuerySnapshot?, firebaseFirestoreException: FirebaseFirestoreException?) {
        if (firebaseFirestoreException != null) {
            // On an error, observers get a Failure and no map is built.
            setValue(Resource(firebaseFirestoreException))
            return
        }
        // Built fresh for each event; both branches publish it, so a null or empty snapshot still
        // gives a Success with an empty map.
        val result = HashMap<String, DocumentSnapshot>()

        if (querySnapshot != null && !querySnapshot.isEmpty) {
            // Snapshots are stored as they arrive, not converted, so observers read the fields
            // themselves.
            querySnapshot.getDocuments().forEach { s ->
                result[s.getId()] = s
            }
            setValue(Resource(result))
        } else
            setValue(Resource(result))
    }
}
