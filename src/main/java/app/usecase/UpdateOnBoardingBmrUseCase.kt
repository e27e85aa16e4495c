/*
 * Passes a two-level map of BmrOptions lists, together with SetOptions.merge(), to the set call on the document
 * returned by CheckInConverter.userProfileDocument(). The outcome reaches liveData as a Resource
 * built in one of two listeners.
 */
package app.usecase

import app.data.LiveUseCase
import app.data.Resource
import app.tracker.CheckInConverter
import com.seltafen.fitbud.data.BmrOptions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.SetOptions

class UpdateOnBoardingBmrUseCase : LiveUseCase<HashMap<String, HashMap<String, kotlin.collections.ArrayList<BmrOptions>>>, Unit>() {
    override fun createCall(parameters: HashMap<String, HashMap<String, kotlin.collections.ArrayList<BmrOptions>>>) {
        CheckInConverter.userProfileDocument().set(parameters, SetOptions.merge()).addOnSuccessListener(object : OnSuccessListener<Void?> {
            override fun onSuccess(v: Void?) {
                liveData.postValue(Resource(Unit))
            }
        }).addOnFailureListener(object : OnFailureListener {
            override fun onFailure(it: Exception) {
                liveData.postValue(Resource(it))
            }
        })
    }
}
