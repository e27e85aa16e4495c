/*
 * Declares the authentication calls: reading the user profile, changing, setting and resetting a
 * password, requesting a login link, and logging in with a password. Every call returns a Deferred
 * that wraps a Retrofit Response, so a caller awaits it inside a coroutine and then checks the
 * status and body itself.
 */
package app.remote.api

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
import retrofit2.http.Header

interface AuthRepository {
    /**
     * Only the profile call and the password-change call take a token; the other four send just a
     * request body.
     */
    fun getUserInfo(@Header("fb-token") token: String): Deferred<Response<UserInfoResponse>>
    fun changePassword(
        @Header("fb-token") token: String,
        request: ChangePasswordRequest
    ): Deferred<Response<ChangePasswordResponse>>
    fun setPassword(request: SetPasswordRequest): Deferred<Response<SetPasswordResponse>>
    fun requestLoginLink(request: LoginLinkRequest): Deferred<Response<LoginLinkResponse>>
    fun requestPasswordReset(request: ResetLinkRequest): Deferred<Response<ResetLinkResponse>>
    fun loginWithPassword(request: LoginPasswordRequest): Deferred<Response<LoginPasswordResponse>>
}
