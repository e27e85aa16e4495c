/*
 * Fetches a Vimeo video's config by id as a Retrofit Call.
 */
package app.api

import com.seltafen.fitbud.data.vimeo.VimeoConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface VimeoApi {

    @GET("video/{id}/config")
    fun getVimeoConfig(@Path("id") id: String): Call<VimeoConfig>
}
