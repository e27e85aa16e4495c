/*
 * Turns a watched exercise document into an ExerciseItem and posts it on the LiveData that observe
 * registered for that path; fetchExercise is the entry point. A missing or unreadable document
 * posts an error, and a path without a registered LiveData posts nothing.
 */
package app.repository

import androidx.lifecycle.LiveData
import app.data.Resource
import app.sync.model.ExerciseItem
import com.google.firebase.firestore.DocumentSnapshot
import com.seltafen.fitbud.data.ExerciseModel

object ExerciseRepository : FirestoreRepository<ExerciseItem>() {

    override fun onDocumentSnapshot(remotePath: String, snapshot: DocumentSnapshot?) {
        val exercise = snapshot?.toObject(ExerciseModel::class.java)
        if (exercise != null) {
            liveDataMap[remotePath]?.postValue(Resource(ExerciseItem(snapshot.id, remotePath, exercise)))
        } else {
            liveDataMap[remotePath]?.postValue(Resource(Exception("Exercise could not be parsed")))
        }
    }

    fun fetchExercise(remotePath: String): LiveData<Resource<ExerciseItem>> = observe(remotePath)
}
