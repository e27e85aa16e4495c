/*
 * The trainer's packs (companies/{trainer}/packs), kept live as one list.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.sync.model.PackItem
import app.sync.model.TrainerInfo
import com.google.firebase.firestore.QuerySnapshot
import com.seltafen.fitbud.data.Pack

object PackRepository : FirestoreRepository<PackItem>() {

    override fun onListSnapshot(remotePath: String, snapshot: QuerySnapshot?, liveData: MutableLiveData<Resource<List<PackItem>>>) {
        val items = snapshot?.documents?.map { PackItem(it.id, it.reference.path, it.toObject(Pack::class.java) as Pack) }
        // A null snapshot, as on a listener error, posts an empty list rather than an error.
        liveData.postValue(Resource(items ?: emptyList()))
    }

    // null while the trainer is not loaded
    fun observeCurrentPacks(): LiveData<Resource<List<PackItem>>>? {
        // Returns null without attaching anything, so a call made after the trainer loads can
        // still attach the listener.
        val trainer = TrainerRepository.getCurrentTrainer() ?: return null
        // The listener is attached only once, and later calls reuse it even if the current trainer
        // has changed.
        if (listListener == null) {
            val path = trainer.getSubcollectionPath(TrainerInfo.CollectionKey.PACKS)
            listListener = firestore.collection(path).addSnapshotListener(CollectionListener(path))
        }
        return listLiveData
    }
}
