/*
 * Mirrors the tag map held by DataSingletonHolder. When the object is first used, its init block
 * subscribes forever to the holder's LiveData and re-posts each update as a new Resource. The last
 * good map is kept for synchronous reads.
 */
package com.seltafen.fitbud.toberemoved

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.data.Resource
import org.koin.core.KoinComponent

object TagRepository : KoinComponent {

    /**
     * Stays empty until the first successful update arrives.
     */
    private var tagsData: Map<String, Map<String, Tag>> = emptyMap()

    private val tagsLiveData: MutableLiveData<Resource<Map<String, Map<String, Tag>>>> = MutableLiveData()

    fun getTagsLiveData():MutableLiveData<Resource<Map<String, Map<String, Tag>>>>{
        return tagsLiveData
    }

    init {
        DataSingletonHolder.getInstance().getTagsLiveData().observeForever(Observer<Resource<Map<String, Map<String, Tag>>>> { resource ->
            if (resource.isSuccessful && resource.data != null) {
                tagsLiveData.postValue(Resource(resource.data))
                // postValue delivers to observers later, on the main thread, while this field
                // changes at once. getTagsData can therefore see new data before LiveData
                // observers do.
                tagsData = resource.data!!
            } else {
                // A failure posts an error but leaves tagsData at its last good map.
                tagsLiveData.postValue(Resource(Exception("Tags collection error")))
            }
        })
    }

    fun getTagsData(): Map<String, Map<String, Tag>> {
        return tagsData
    }
}
