/*
 * Exposes the user's check-ins as LiveData that a Firestore snapshot listener keeps current. Each
 * load method builds a date-ordered query, replaces the single listener held in listListener and
 * returns the shared listLiveData. onListSnapshot refills that LiveData with the whole result on
 * every change.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.sync.model.CheckInItem
import app.sync.model.UserSession
import com.seltafen.fitbud.data.CheckIn
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

object CheckInItemRepository : FirestoreRepository<CheckInItem>() {


    fun getCheckIns(): LiveData<Resource<List<CheckInItem>>> {
        return loadCheckIns(UserRepository.requireCurrentUser().getSubcollectionPath(UserSession.CollectionName.CHECK_INS))
    }

    fun loadCheckIns(remotePath: String): LiveData<Resource<List<CheckInItem>>> {
        val query = firestore.collection(remotePath).orderBy("date", Query.Direction.DESCENDING)
        // Removing the old listener first leaves only one query feeding listLiveData, so a later
        // load replaces the earlier result set instead of mixing with it.
        listListener?.remove()
        listListener = query.addSnapshotListener(CollectionListener(remotePath))
        return listLiveData
    }

    /**
     * Dates are stored and compared as strings, so the range follows their lexicographic order;
     * startDate is inclusive, and toDate, when given, is exclusive.
     */
    fun loadCheckInsByDate(remotePath: String, startDate: String, toDate: String?): LiveData<Resource<List<CheckInItem>>> {
        var query =
            firestore.collection(remotePath).orderBy("date", Query.Direction.DESCENDING)
                    .whereGreaterThanOrEqualTo("date", startDate)
        if (toDate != null) query = query.whereLessThan("date", toDate)
        listListener?.remove()
        listListener = query.addSnapshotListener(CollectionListener(remotePath))
        return listLiveData
    }

    override fun onListSnapshot(remotePath: String, value: QuerySnapshot?, ld: MutableLiveData<Resource<List<CheckInItem>>>) {
        val list = ArrayList<CheckInItem>()
        // A null or empty snapshot posts an empty list rather than leaving the previous result in
        // place.
        if (value != null && !value.isEmpty) {
            for (documentSnapshot in value.documents) {
                val item = documentSnapshot.toObject(CheckIn::class.java)?.withId<CheckIn>(documentSnapshot.id)
                list.add(CheckInItem(documentSnapshot.reference.path, item as CheckIn))
            }
        }
        listLiveData.postValue(Resource(list))
    }

    fun getCheckInsFrom(startDate: String, toDate: String?): LiveData<Resource<List<CheckInItem>>> {
        return loadCheckInsByDate(
            UserRepository.requireCurrentUser().getSubcollectionPath(UserSession.CollectionName.CHECK_INS),
            startDate, toDate
        )
    }

}
