/*
 * Sends a map of String-to-Any maps, with SetOptions.merge(), through the set call on
 * CheckInConverter.userProfileDocument(). The success listener gives liveData Resource(Unit); the
 * failure listener gives a Resource holding the Exception.
 */
package app.usecase

import app.data.LiveUseCase
import app.data.Resource
import app.tracker.CheckInConverter
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.SetOptions

class UpdateProfileUseCase : LiveUseCase<HashMap<String, HashMap<String, Any>>, Unit>() {
    override fun createCall(parameters: HashMap<String, HashMap<String, Any>>) {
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
