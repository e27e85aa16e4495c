/*
 * Applies the DocumentLogs logs, passed through FieldValue.arrayRemove, to the logs field of one daywise
 * document under the user profile document. It follows the same flow as WaterIntakeRepository,
 * differing only in using FieldValue.arrayRemove instead of FieldValue.arrayUnion; results reach liveData.postValue as a
 * Resource of Unit or the exception.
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

class WaterReminderScheduler(firestore: FirebaseFirestore) :
    LiveUseCase<WaterViewModel.DocumentLogs, Unit>() {

    override fun execute(parameters: WaterViewModel.DocumentLogs) {

        val document =   CheckInConverter.userProfileDocument()
             .collection("daywise")
             .document(parameters.documentId)

        // update fails when no document with that id exists.
        document
            .update("logs", FieldValue.arrayRemove(parameters.logs))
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
