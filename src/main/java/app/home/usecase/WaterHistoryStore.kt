/*
 * Merges a three-level map straight into the user profile document and reports success or the
 * exception to liveData.postValue as a Resource.
 */
package app.home.usecase

import app.data.LiveUseCase
import app.data.Resource
import app.tracker.CheckInConverter
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

class WaterHistoryStore(firestore: FirebaseFirestore) :
    LiveUseCase<HashMap<String, HashMap<String, HashMap<String, Any>>>, Unit>() {

    override fun execute(parameters: HashMap<String, HashMap<String, HashMap<String, Any>>>) {
        // With merge, only the given keys change: writing {"a": {"b": {"c": 1}}} sets a.b.c and
        // leaves other fields, including siblings of c, untouched.
        CheckInConverter.userProfileDocument()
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
