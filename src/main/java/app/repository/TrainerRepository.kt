/*
 * Watches a single trainer document under the companies collection and caches it as a TrainerInfo.
 * loadCurrentTrainer observes the path from resolveTrainerId. Each snapshot replaces
 * currentTrainer and is posted to the LiveData registered for that path, and getCurrentTrainer
 * reads the cached value.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.sync.model.TrainerInfo
import com.seltafen.fitbud.data.Trainer
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot

object TrainerRepository : FirestoreRepository<TrainerInfo>() {

    private var currentTrainer: TrainerInfo? = null
    fun getCurrentTrainer() = currentTrainer

    private fun companiesCollection(): CollectionReference {
        return firestore.collection("companies")
    }

    private fun trainerDocument(id: String): DocumentReference {
        return companiesCollection().document(id)
    }

    // The trainer document is keyed by a fixed company id
    private fun resolveTrainerId(): String? {
        // Returns a full document path under companies, not a bare id.
        if ("pdora".isNotEmpty()) {
            return trainerDocument("pdora").path
        }
        return null
    }

    /**
     * Requires a non-null snapshot that maps to Trainer.
     */
    override fun onDocumentSnapshot(remotePath: String, snapshot: DocumentSnapshot?) {
        currentTrainer = TrainerInfo(
            snapshot!!.id,
            snapshot.reference.path,
            snapshot.toObject(Trainer::class.java) as Trainer
        )
        liveDataMap[remotePath]?.postValue(
            Resource(currentTrainer)
        )
    }

    /**
     * Returns null when no path resolves.
     */
    fun loadCurrentTrainer(): LiveData<Resource<TrainerInfo>>? {
        val trainerPath = resolveTrainerId()
        if (!trainerPath.isNullOrEmpty()) {
            return observe(trainerPath)
        }
        return null
    }
}
