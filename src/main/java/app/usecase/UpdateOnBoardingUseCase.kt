/*
 * Passes a two-level map of String lists, together with SetOptions.merge(), to the set call on the document
 * returned by CheckInConverter.userProfileDocument(). The success listener hands liveData
 * Resource(Unit); the failure listener hands it a Resource wrapping the Exception.
 */
package app.usecase

import app.data.LiveUseCase
import app.data.Resource
import app.tracker.CheckInConverter
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.SetOptions

class UpdateOnBoardingUseCase : LiveUseCase<HashMap<String, HashMap<String, kotlin.collections.ArrayList<String>>>, Unit>() {
    override fun createCall(parameters: HashMap<String, HashMap<String, kotlin.collections.ArrayList<String>>>) {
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
