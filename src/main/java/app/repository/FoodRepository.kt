/*
 * Runs FoodData Central requests asynchronously, and each request gets a fresh LiveData that
 * receives exactly one Resource: the body on success, or an error on a non-success reply or a
 * transport failure.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.network.BackendSettings
import app.data.Resource
import com.seltafen.fitbud.data.fdc.FoodDetails
import com.seltafen.fitbud.data.fdc.FoodSearchResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// USDA FoodData Central search and food details, through FoodApi.
object FoodRepository : DataRepository<FoodDetails>() {

    /**
     * Limits search results to these three datasets, sent as one comma-separated value.
     */
    private const val DATA_TYPES = "Foundation,SR Legacy,Branded"

    fun searchFoods(query: String, pageNumber: Int, pageSize: Int): LiveData<Resource<FoodSearchResult>> =
        enqueue(getFoodApi().searchFoods(query, BackendSettings.foodApiKey, DATA_TYPES, pageSize, pageNumber))

    fun getFoodDetails(fdcId: String): LiveData<Resource<FoodDetails>> =
        enqueue(getFoodApi().getFoodDetails(fdcId, BackendSettings.foodApiKey))

    /**
     * Each call gets its own LiveData, so callers must observe the returned one; Retrofit on
     * Android runs these callbacks on the main thread, which lets them set the value directly.
     */
    private fun <R> enqueue(call: Call<R>): LiveData<Resource<R>> {
        val result = MutableLiveData<Resource<R>>()
        call.enqueue(object : Callback<R> {
            override fun onFailure(call: Call<R>, t: Throwable) {
                result.value = Resource(Exception(t))
            }

            override fun onResponse(call: Call<R>, response: Response<R>) {
                // A successful reply without a body posts a Resource holding null.
                result.value = if (response.isSuccessful) Resource(response.body())
                else Resource(Exception("FoodData Central answered ${response.code()}"))
            }
        })
        return result
    }
}
