/*
 * Declares the Retrofit endpoints for password login, mailed login and reset links, setting and
 * changing a password, and fetching the signed-in user's profile. Each method returns a Deferred
 * of the raw Response, so callers await it and read the HTTP status and body themselves, since a
 * non-2xx reply arrives as a Response rather than an exception. Only the profile and
 * change-password calls send the session token, in the fb-token header.
 */
package app.api

import com.seltafen.fitbud.model.login.ChangePasswordRequest
import com.seltafen.fitbud.model.login.ChangePasswordResponse
import com.seltafen.fitbud.model.login.LoginLinkRequest
import com.seltafen.fitbud.model.login.LoginLinkResponse
import com.seltafen.fitbud.model.login.LoginPasswordRequest
import com.seltafen.fitbud.model.login.LoginPasswordResponse
import com.seltafen.fitbud.model.login.ResetLinkRequest
import com.seltafen.fitbud.model.login.ResetLinkResponse
import com.seltafen.fitbud.model.login.SetPasswordRequest
import com.seltafen.fitbud.model.login.SetPasswordResponse
import com.seltafen.fitbud.model.login.UserInfoResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthApi {
    @POST("/api/setPassword")
    fun setPassword(@Body request: SetPasswordRequest): Deferred<Response<SetPasswordResponse>>

    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's path, while the
     * other paths here resolve from the host root.
     */
    @POST("api/mailLoginLink")
    fun requestLoginLink(@Body request: LoginLinkRequest): Deferred<Response<LoginLinkResponse>>

    @POST("/api/mailResetLink")
    fun requestResetLink(@Body request: ResetLinkRequest): Deferred<Response<ResetLinkResponse>>

    @POST("/api/login")
    fun login(@Body request: LoginPasswordRequest): Deferred<Response<LoginPasswordResponse>>

    @GET("/rpc/check-profile/pdora")
    fun getUserInfo(
        @Header("fb-token") token: String,
    ): Deferred<Response<UserInfoResponse>>

    @POST("/rpc/changePassword")
    fun changePassword(
        @Header("fb-token") token: String,
        @Body request: ChangePasswordRequest
    ): Deferred<Response<ChangePasswordResponse>>
}
