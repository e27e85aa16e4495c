/*
 * Merges a map of measurement groups into the selected plan's measurements aggregate document in
 * Firestore, then posts either success or the failure to liveData.
 */
package app.checkin.upload

import app.data.LiveUseCase
import app.data.Resource
import app.repository.PlanRepository
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

class ProgressUploadViewModel constructor(private val firestore: FirebaseFirestore) :
    LiveUseCase<HashMap<String, HashMap<String, Double>>, Unit>() {

    override fun execute(parameters: HashMap<String, HashMap<String, Double>>) {
        // If there is no selected plan or no remote path, the method returns without posting
        // anything to liveData.
        val path = PlanRepository.getSelectedPlan() ?: return
        val firestoreKey = path.remotePath ?: return
        val measurementReference = firestore
            .document(firestoreKey)
            .collection("aggregate")
            .document("measurements")
        measurementReference.set(parameters, SetOptions.merge())
            .addOnSuccessListener {
                liveData.postValue(Resource(Unit))
            }
            .addOnFailureListener {
                liveData.postValue(Resource(it))
            }
    }
}
