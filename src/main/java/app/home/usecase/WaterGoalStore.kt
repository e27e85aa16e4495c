/*
 * Writes the initial water data object into a daywise document under the user profile document,
 * merging its fields. Success and failure reach liveData.postValue as a Resource holding Unit or the
 * exception.
 */
package app.home.usecase

import app.data.LiveUseCase
import app.data.Resource
import app.tracker.CheckInConverter
import com.seltafen.home.viewmodel.WaterViewModel
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

class WaterGoalStore(firestore: FirebaseFirestore) :
    LiveUseCase<WaterViewModel.InitialWaterDataResource, Unit>() {

    override fun execute(parameters: WaterViewModel.InitialWaterDataResource) {
        // Calling document() without an id generates a fresh one, so each execute adds a new
        // daywise document rather than updating an existing one.
        CheckInConverter.userProfileDocument()
            .collection("daywise")
            .document()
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
