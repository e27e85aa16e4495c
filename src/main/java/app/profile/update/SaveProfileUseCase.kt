package app.profile.update

import app.data.LiveUseCase
import app.data.Resource
import app.base.remote.CheckInConverter

class SaveProfileUseCase :
    LiveUseCase<HashMap<String, Any>, Unit>() {
    fun updateProfile(parameters: HashMap<String, Any>) {
        CheckInConverter.ProfileApi.getInstance().updateProfile(parameters)
            .addOnSuccessListener {
                liveData.postValue(Resource(Unit))
            }
            .addOnFailureListener { error -> liveData.postValue(Resource(error)) }
    }
}
