/*
 * Mirrors one Firestore document as LiveData of Resource<T>. It attaches a snapshot listener while
 * observers are active and removes it when none remain, and the null check means only one
 * registration is held at a time.
 */
package app.data

import androidx.lifecycle.LiveData
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration

/**
 * A LiveData class that listens to firestore database documents in realtime.
 */
class DocumentLiveData<T : FirestoreDocument>(
    private val ref: DocumentReference,
    private val type: Class<T>
) : LiveData<Resource<T>>(), EventListener<DocumentSnapshot> {

    private var registration: ListenerRegistration? = null

    override fun onActive() {
        super.onActive()
        if (registration == null) {
            registration = ref.addSnapshotListener(this) // Listen for document changes
        }
    }

    override fun onInactive() {
        super.onInactive()
        registration?.remove()
        registration = null
    }

    override fun onEvent(snapshot: DocumentSnapshot?, firebaseFirestoreException: FirebaseFirestoreException?) {
        // Update Resource, which will update observers
        if (firebaseFirestoreException != null) {
            setValue(Resource(firebaseFirestoreException))
            return
        }

        // A null snapshot or a missing document leaves data null, and Resource(null) then yields a
        // Failure with no error, not a Success.
        val data = snapshot?.toObject(type)
        // documentId is excluded from Firestore mapping, so it is copied from the snapshot after
        // conversion.
        data?.setDocId(snapshot!!.getId())

        setValue(Resource(data))
    }
}
