/*
 * Applies the DocumentLogs logs, passed through FieldValue.arrayUnion, to the logs field of one daywise
 * document under the user profile document. The task's outcome reaches liveData.postValue as a Resource
 * wrapping Unit on success or the exception on failure.
 */
package app.home.usecase

import app.data.LiveUseCase
import app.data.Resource
import app.tracker.CheckInConverter
import com.seltafen.home.viewmodel.WaterViewModel
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

class WaterIntakeRepository(firestore: FirebaseFirestore) :
    LiveUseCase<WaterViewModel.DocumentLogs, Unit>() {

    override fun execute(parameters: WaterViewModel.DocumentLogs) {
        val document =                 CheckInConverter.userProfileDocument()
             .collection("daywise")
             .document(parameters.documentId)

        // update changes only logs and fails if that daywise document does not exist.
        document.update("logs", FieldValue.arrayUnion(parameters.logs))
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
