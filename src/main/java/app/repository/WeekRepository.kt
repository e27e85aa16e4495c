/*
 * Turns week document snapshots into MealPlan wrappers and posts them, or posts an error when the
 * snapshot is missing or unreadable.
 */
package app.repository

import app.data.Resource
import com.seltafen.fitbud.data.Week
import com.google.firebase.firestore.DocumentSnapshot
import app.sync.model.MealPlan

object WeekRepository : FirestoreRepository<MealPlan>() {

    override fun onDocumentSnapshot(remotePath: String, snapshot: DocumentSnapshot?) {
        snapshot?.let {
            // Returning null from let sends a document that doesn't convert into the run branch,
            // the same as a null snapshot.
            val week = it.toObject(Week::class.java) ?: return@let null
            val weekWrap =
                MealPlan(
                    it.id,
                    remotePath,
                    week
                )
            liveDataMap[remotePath]!!.postValue(Resource(weekWrap))
        } ?: run {
            liveDataMap[remotePath]!!.postValue(
                Resource(
                    Exception("Week could not be parsed")
                )
            )
        }
    }
}
