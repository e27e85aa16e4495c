/*
 * Listens to a whole Firestore collection while active and publishes a two-level map: each
 * document id maps to that document's fields, and each field value is converted to T. Conversion
 * goes through Gson: the raw field value becomes a JSON tree and is read back as the type class,
 * so every field value must fit the shape of T.
 */
package app.data

import androidx.lifecycle.LiveData
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.gson.Gson
import java.lang.reflect.Type

class DocumentMapLiveData<T : FirestoreDocument>(
    private val ref: CollectionReference, private val type: Class<T>
) : LiveData<Resource<Map<String, Map<String, T>>>>(),
    EventListener<QuerySnapshot> {

    private var registration: ListenerRegistration? = null

    override fun onActive() {
        registration = ref.addSnapshotListener(this)
    }

    override fun onInactive() {
        registration?.remove()
        registration = null
    }

    override fun onEvent(querySnapshot: QuerySnapshot?, firebaseFirestoreException: FirebaseFirestoreException?) {
        if (firebaseFirestoreException != null) {
            setValue(Resource(firebaseFirestoreException))
            return
        }

        // Built fresh for each event, so a null snapshot publishes an empty map, which is a
        // Success.
        val result = mutableMapOf<String, Map<String, T>>()

        querySnapshot?.getDocuments()?.let { querySnapshotList ->
            for (document in querySnapshotList) {
                val dataResult = document.getData() as Map<String, Any>
                val dataHashMap = HashMap<String, T>()
                for (key in dataResult.keys) {
                    val item = Gson().fromJson<Any>(Gson().toJsonTree(dataResult[key]), type as Type) as T
                    // Every item from one document gets that document's id, so all items under one
                    // outer key share the same documentId.
                    item.setDocId(document.getId())
                    dataHashMap[key] = item
                }
                // For example, document "a" with fields x and y gives result["a"] = {x: T, y: T}.
                result[document.getId()] = dataHashMap
            }
        }
        setValue(Resource(result))
    }

}
