/*
 * Turns a two-stage load into one Boolean result: tag data from TagRepository first, then the unit
 * configuration from UnitConfigManager. createCall starts the chain by pairing the tag live data
 * with tagsObserver. Any unsuccessful resource at either stage ends in Resource(false), and
 * Resource(true) comes only after both succeed.
 */
package app.usecase

import androidx.lifecycle.Observer
import app.data.LiveUseCase
import app.data.Resource
import app.units.UnitConfigManager
import com.seltafen.fitbud.toberemoved.Tag
import com.seltafen.fitbud.toberemoved.TagRepository
import com.google.firebase.firestore.DocumentSnapshot

class AppPreferencesRepository : LiveUseCase<Unit, Boolean>(){

    override fun createCall(parameters: Unit) {
        liveData.addSource(TagRepository.getTagsLiveData(), tagsObserver)
    }

    /**
     * The HashMap of DocumentSnapshot values is never inspected; only whether the resource reports success
     * decides the Boolean.
     */
    private val resultObserver = object : Observer<Resource<HashMap<String, DocumentSnapshot>>> {
        override fun onChanged(resource: Resource<HashMap<String, DocumentSnapshot>>) {
            if (resource.isSuccessful)
                liveData.postValue(Resource(true))
            else
                liveData.postValue(Resource(false))
        }
    }

    // Once the tags are loaded, the result waits on the unit configuration
    private val tagsObserver = object : Observer<Resource<Map<String, Map<String, Tag>>>> {
        override fun onChanged(resource: Resource<Map<String, Map<String, Tag>>>) {
            if (resource.isSuccessful) liveData.addSource(UnitConfigManager.liveData, resultObserver)
            else liveData.postValue(Resource(false))
        }
    }
}
