/*
 * Implements AuthRepository by passing each call unchanged to the AuthApi it is given and
 * returning that API's Deferred as it is, so no error handling, retrying or token work happens
 * here.
 */
package app.remote.api

import app.api.AuthApi

import com.seltafen.fitbud.model.login.ChangePasswordRequest
import com.seltafen.fitbud.model.login.LoginLinkRequest
import com.seltafen.fitbud.model.login.LoginPasswordRequest
import com.seltafen.fitbud.model.login.ResetLinkRequest
import com.seltafen.fitbud.model.login.SetPasswordRequest

class LoginRepositoryImpl(private val loginApi: AuthApi) : AuthRepository {
    override fun getUserInfo(token: String) = loginApi.getUserInfo(token)
    override fun changePassword(
        token: String,
        request: ChangePasswordRequest
    ) = loginApi.changePassword(token, request)

    override fun setPassword(request: SetPasswordRequest) = loginApi.setPassword(request)
    override fun requestLoginLink(request: LoginLinkRequest) = loginApi.requestLoginLink(request)
    /**
     * The names differ from the API's: password reset goes to requestResetLink, and password login
     * goes to login.
     */
    override fun requestPasswordReset(request: ResetLinkRequest) = loginApi.requestResetLink(request)
    override fun loginWithPassword(request: LoginPasswordRequest) = loginApi.login(request)
}
