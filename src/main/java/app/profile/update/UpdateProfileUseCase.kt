/*
 * Writes a field map to the user profile document and posts the outcome to liveData:
 * Resource(Unit) on success, Resource(error) on failure.
 */
package app.profile.update

import app.data.LiveUseCase
import app.data.Resource
import app.tracker.CheckInConverter

class UpdateProfileUseCase :
    LiveUseCase<HashMap<String, Any>, Unit>() {
    fun updateProfile(parameters: HashMap<String, Any>) {
        CheckInConverter.userProfileDocument().update(parameters)
            .addOnSuccessListener {
                liveData.postValue(Resource(Unit))
            }
            .addOnFailureListener { error -> liveData.postValue(Resource(error)) }
    }
}
