/*
 * Turns list snapshots of workout progress documents into entries that carry the parsed record
 * plus every array-valued field of the raw document. It also appends workout logs to an existing
 * document or creates a new one in the user's daywise subcollection.
 */
package app.repository

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import com.seltafen.fitbud.data.WorkoutProgressDayWise
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.QuerySnapshot
import app.sync.model.UserSession
import app.sync.model.WorkoutProgressDayWiseRecord as WorkoutProgressEntry

object WorkoutProgressRepository : FirestoreRepository<WorkoutProgressEntry>() {

    override fun onListSnapshot(
        remotePath: String,
        querySnapshot: QuerySnapshot?,
        ld: MutableLiveData<Resource<List<WorkoutProgressEntry>>>
    ) {
        val results = ArrayList<WorkoutProgressEntry>()
        // The snapshot is asserted non-null, and an empty result still posts an empty list.
        if (!querySnapshot!!.isEmpty) {
            for (doc in querySnapshot.documents) {
                val wise =
                    doc.toObject(WorkoutProgressDayWise::class.java)?.withId(doc.id) as WorkoutProgressDayWise
                val entry =
                    WorkoutProgressEntry(
                        doc.reference.path,
                        doc.id,
                        wise
                    )
                val arrayFields = HashMap<String, Any>()
                doc.data?.let {
                    for ((key, value) in it) {
                        // Only list values are kept. For example, a document {log: [a, b], date:
                        // "x"} yields {log: [a, b]}.
                        if(value is ArrayList<*>) {
                            arrayFields[key] = value
                        }
                    }
                }
                entry.log = arrayFields
                results.add(entry)
            }
        }
        listLiveData.postValue(Resource(results))
    }

    /**
     * documentId is used as a full document path. With one, arrayUnion appends the log only if an
     * equal element isn't already there. Without one, the log becomes a new auto-id document.
     */
    fun logWorkout(log: Any, documentId: String?) {
        if (documentId != null) {
            val docRef = firestore.document(documentId)
            docRef.update("log", FieldValue.arrayUnion(log)).addOnSuccessListener(LogWriteListener)
        } else {
            firestore.collection(
                UserRepository.requireCurrentUser().getSubcollectionPath(UserSession.CollectionName.DAYWISE)
            ).document().set(log).addOnSuccessListener(AddLogListener)
        }
    }
}
