/*
 * Retrofit calls to the fdc food service: a paged search filtered by data type, and a detail
 * lookup by id. Each call passes the API key as a query parameter and returns a Call that the
 * caller executes or enqueues.
 */
package app.api

import com.seltafen.fitbud.data.fdc.FoodDetails
import com.seltafen.fitbud.data.fdc.FoodSearchResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FoodApi {
    @GET("fdc/v1/foods/search")
    fun searchFoods(
        @Query("query") query: String,
        @Query("api_key") apiKey: String,
        @Query("dataType") dataType: String,
        @Query("pageSize") pageSize: Int,
        @Query("pageNumber") pageNumber: Int
    ): Call<FoodSearchResult>

    @GET("fdc/v1/food/{id}")
    fun getFoodDetails(
        @Path("id") id: String,
        @Query("api_key") apiKey: String
    ): Call<FoodDetails>
}
