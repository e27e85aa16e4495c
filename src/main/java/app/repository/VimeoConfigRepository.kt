/*
 * Fetches a Vimeo config by id through Retrofit and exposes the result as live data, with one live
 * data object cached per id.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import com.seltafen.fitbud.data.vimeo.VimeoConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object VimeoConfigRepository : DataRepository<VimeoConfig>() {
    private val liveDataCache = HashMap<String, MutableLiveData<Resource<VimeoConfig>>>()
    fun getVimeoConfigLiveData(id: String): LiveData<Resource<VimeoConfig>> {
        // Only the first request for an id creates the live data and enqueues the call; later
        // requests get the same object.
        if (!liveDataCache.containsKey(id)) {
            liveDataCache[id] = MutableLiveData()
            val call = getVimeoApi().getVimeoConfig(id)
            call.enqueue(object : Callback<VimeoConfig> {
                override fun onFailure(call: Call<VimeoConfig>, t: Throwable) {
                    liveDataCache[id]?.value = Resource(Exception(t))
                }

                override fun onResponse(call: Call<VimeoConfig>, response: Response<VimeoConfig>) {
                    if (response.isSuccessful) {
                        liveDataCache[id]?.value = Resource(response.body())
                    } else {
                        // On an HTTP error, the error is published and the entry is then dropped
                        // so a later call retries. A transport failure in onFailure keeps the
                        // entry, so that id is not refetched.
                        liveDataCache[id]?.value = Resource(Exception("HTTP " + response.code() + " " + response.message()))
                        liveDataCache.remove(id)
                    }
                }
            })
        }
        return liveDataCache[id]!!
    }
}
