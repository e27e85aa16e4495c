/*
 * Merges a two-level map of integers into the water document of the aggregate collection under the
 * current plan's remote path, reporting success or the exception to liveData.postValue as a Resource.
 */
package app.home.usecase

import app.data.LiveUseCase
import app.data.Resource
import app.repository.PlanRepository
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

class WaterUnitConverter(private val firestore: FirebaseFirestore) :
    LiveUseCase<HashMap<String, HashMap<String, Int>>, Unit>() {

    override fun execute(parameters: HashMap<String, HashMap<String, Int>>) {
        // Without a current plan or a remote path, execute returns early and liveData receives no
        // Resource at all.
        val plan = PlanRepository.getCurrentPlan() ?: return
        val remotePath = plan.remotePath ?: return

        val document =
            firestore.document(remotePath)
                .collection("aggregate").document("water")

        // merge keeps any fields of aggregate/water that the map does not name.
        document
            .set(parameters, SetOptions.merge())
            .addOnSuccessListener(object : OnSuccessListener<Void> {
                override fun onSuccess(v: Void?) {
                    liveData.postValue(Resource(Unit))
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(it: Exception) {
                    liveData.postValue(Resource<Unit>(it))
                }
            })
    }

}
