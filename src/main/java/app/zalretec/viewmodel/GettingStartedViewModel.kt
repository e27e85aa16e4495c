/*
 * Drives the sign-in screens. Each request method raises a shared loading event and runs one call
 * from the injected AuthRepository through safeApiCall inside a coroutine. It then lowers loading
 * and publishes a SingleEvent holding either Resource.Success with the response data or the
 * failure state built by toFailureDataState. Views observe the public getters at the bottom, which
 * return the same lazily created holders. Plain getters and setters keep login, onboarding and
 * get-started values in the injected SharedPreferences, while isNewUser reads a flag from a
 * token's payload and logout hands off to UserRepository.
 */
package app.zalretec.viewmodel

import android.app.Application
import android.content.SharedPreferences
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.Resource as ResourceState
import app.data.SingleEvent
import app.core.base.network.ApiResult
import app.data.Resource
import app.core.viewmodel.BaseViewModel
import app.sync.model.TrainerInfo
import app.remote.api.AuthRepository
import app.repository.TrainerRepository
import app.repository.UserRepository
import com.seltafen.fitbud.model.login.LoginLinkRequest
import com.seltafen.fitbud.model.login.LoginLinkResponse
import com.seltafen.fitbud.model.login.LoginPasswordRequest
import com.seltafen.fitbud.model.login.LoginPasswordResponse
import com.seltafen.fitbud.model.login.ResetLinkRequest
import com.seltafen.fitbud.model.login.ResetLinkResponse
import com.seltafen.fitbud.model.login.SetPasswordRequest
import com.seltafen.fitbud.model.login.SetPasswordResponse
import com.seltafen.fitbud.model.login.UserInfoResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class GettingStartedViewModel(
    private val app: Application,
    private val preference: SharedPreferences,
    private val loginRepository: AuthRepository
) : BaseViewModel(app) {
    /**
     * Created on first access, whether that comes from requestLoginLink or from an observer
     * reading loginLink; the same pattern holds for the four other response holders.
     */
    private val loginLinkMutable by lazy {
        MutableLiveData<SingleEvent<Resource<LoginLinkResponse>>>()
    }
    /**
     * Points at the same instance as loginLinkMutable rather than a copy, so values set on the
     * mutable holder reach observers of loginLink.
     */
    private val loginLinkResult by lazy { loginLinkMutable }
    private val loginPasswordMutable by lazy {
        MutableLiveData<SingleEvent<Resource<LoginPasswordResponse>>>()
    }
    private val loginPasswordResult by lazy { loginPasswordMutable }
    private val resetLinkMutable by lazy {
        MutableLiveData<SingleEvent<Resource<ResetLinkResponse>>>()
    }
    private val resetLinkResult by lazy { resetLinkMutable }
    private val setPasswordMutable by lazy {
        MutableLiveData<SingleEvent<Resource<SetPasswordResponse>>>()
    }
    private val setPasswordResult by lazy { setPasswordMutable }
    private val userInfoMutable by lazy {
        MutableLiveData<SingleEvent<Resource<UserInfoResponse>>>()
    }
    /**
     * Only logout writes this, setting it to true after UserRepository.logout returns; nothing
     * here sets it back to false.
     */
    private val logoutStateLive = MutableLiveData<Boolean>()
    private val userInfoResult by lazy { userInfoMutable }

    /**
     * One flag serves all five request methods: each sets it true before its call and false in
     * both result branches, whichever request finishes.
     */
    private val loadingState = MutableLiveData<SingleEvent<Boolean>>()

    /**
     * Loading is raised on the calling thread before the coroutine starts, so observers see it
     * before any network work begins.
     */
    fun requestLoginLink(request: LoginLinkRequest) {
        loadingState.value = SingleEvent(true)
        // The launch builder comes from BaseViewModel, and safeApiCall turns the repository call
        // into an ApiResult that the when below splits into its two cases.
        launch {
            val either = safeApiCall(
                loginRepository.requestLoginLink(request)
            )
            when (either) {
                is ApiResult.ApiSuccess -> {
                    loadingState.value = SingleEvent(false)
                    // When ApiSuccess carries null data, the let yields null and the holder's
                    // value becomes null instead of an event, so observers must accept a null
                    // value.
                    loginLinkMutable.value = either.data?.let { SingleEvent(Resource.Success(it)) }
                }
                is ApiResult.ApiError -> {
                    loadingState.value = SingleEvent(false)
                    // The whole ApiError goes to toFailureDataState, so the contents of the
                    // failure Resource come from BaseViewModel's mapping.
                    loginLinkMutable.value = SingleEvent(toFailureDataState(either))
                }
            }
        }
    }

    /**
     * Follows the same flow as requestLoginLink, publishing to loginPassword.
     */
    fun loginWithPassword(request: LoginPasswordRequest) {
        loadingState.value = SingleEvent(true)
        launch {
            val either = safeApiCall(
                loginRepository.loginWithPassword(request)
            )
            when (either) {
                is ApiResult.ApiSuccess -> {
                    loadingState.value = SingleEvent(false)
                    loginPasswordMutable.value = either.data?.let { SingleEvent(Resource.Success(it)) }
                }
                is ApiResult.ApiError -> {
                    loadingState.value = SingleEvent(false)
                    loginPasswordMutable.value = SingleEvent(toFailureDataState(either))
                }
            }
        }
    }

    /**
     * Follows the same flow as requestLoginLink, calling requestPasswordReset and publishing to
     * resetLink.
     */
    fun requestResetLink(request: ResetLinkRequest) {
        loadingState.value = SingleEvent(true)
        launch {
            val either = safeApiCall(
                loginRepository.requestPasswordReset(request)
            )
            when (either) {
                is ApiResult.ApiSuccess -> {
                    loadingState.value = SingleEvent(false)
                    resetLinkMutable.value = either.data?.let { SingleEvent(Resource.Success(it)) }
                }
                is ApiResult.ApiError -> {
                    loadingState.value = SingleEvent(false)
                    resetLinkMutable.value = SingleEvent(toFailureDataState(either))
                }
            }
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this sees the new value.
     */
    fun setUserUuid(uuid: String) {
        preference.edit().putString("user_uuid", uuid).apply()
    }

    /**
     * Follows the same flow as requestLoginLink, publishing to the setPassword property.
     */
    fun setPassword(passwordRequest: SetPasswordRequest) {
        loadingState.value = SingleEvent(true)
        launch {
            val either = safeApiCall(
                loginRepository.setPassword(passwordRequest)
            )
            when (either) {
                is ApiResult.ApiSuccess -> {
                    loadingState.value = SingleEvent(false)
                    setPasswordMutable.value = either.data?.let { SingleEvent(Resource.Success(it)) }
                }
                is ApiResult.ApiError -> {
                    loadingState.value = SingleEvent(false)
                    setPasswordMutable.value = SingleEvent(toFailureDataState(either))
                }
            }
        }
    }

    /**
     * The token is passed unchanged to getUserInfo, and the result is published to userInfo.
     */
    fun fetchUserInformation(token: String) {
        loadingState.value = SingleEvent(true)
        launch {
            val either = safeApiCall(
                loginRepository.getUserInfo(token)
            )
            when (either) {
                is ApiResult.ApiSuccess -> {
                    loadingState.value = SingleEvent(false)
                    userInfoMutable.value = either.data?.let { SingleEvent(Resource.Success(it)) }
                }
                is ApiResult.ApiError -> {
                    loadingState.value = SingleEvent(false)
                    userInfoMutable.value = SingleEvent(toFailureDataState(either))
                }
            }
        }
    }

    /**
     * The elvis turns a null from getString into an empty string, so this and titleText never
     * return null; the three getters below return String? without that guard.
     */
    fun splashImageUrl(): String {
        return preference.getString("get_started_image", "") ?: ""
    }

    fun titleText(): String {
        return preference.getString("get_started_title", "") ?: ""
    }

    fun getStartedButtonText(): String? {
        return preference.getString("get_started_button", "")
    }

    fun getTermsAndCondition(): String? {
        return preference.getString("terms_and_condition", "")
    }

    fun getPrivacyPolicy(): String? {
        return preference.getString("privacy_policy", "")
    }

    fun setOnboardingStatus(status: Boolean) {
        preference.edit().putBoolean("user_onboarding_status", status).apply()
    }

    fun setUserLoggedIn(status: Boolean) {
        preference.edit().putBoolean("user_log_in", status).apply()
    }

    fun getUserLoginStatus(): Boolean {
        return preference.getBoolean("user_log_in", false)
    }

    /**
     * An empty email also sets the email-password flag to false before the empty value is stored,
     * while a non-empty email leaves that flag as it was.
     */
    fun setUserEmail(email: String) {
        if (email.isEmpty())
            setEmailPasswordBased(false)
        preference.edit().putString("user_email", email).apply()
    }

    fun getUserEmail(): String {
        return preference.getString("user_email", "") ?: ""
    }

    fun setEmailPasswordBased(status: Boolean) {
        preference.edit().putBoolean("user_email_password_based", status).apply()
    }

    /**
     * Runs on the main dispatcher so logoutStateLive.value can be set directly, and true is posted
     * only after UserRepository.logout has returned.
     */
    fun logout() {
        viewModelScope.launch(Dispatchers.Main) {
            UserRepository.logout(app)
            logoutStateLive.value = true
        }
    }

    /**
     * Any null, empty or unreadable token counts as new. For the token "a.b.c", "b" is decoded as
     * URL-safe Base64 and read as UTF-8 JSON, and its isNew boolean is returned. A token with no
     * dot makes getOrNull(1) return null, so the result is true.
     */
    fun isNewUser(token: String?): Boolean {
        if (token.isNullOrEmpty()) {
            return true;
        }

        // The second dot-separated segment of the token holds its JSON payload.
        val base64EncodedBody = token!!.split(".").getOrNull(1) ?: return true
        // Bad Base64, invalid JSON, or an isNew key that is missing or not convertible to a
        // boolean each throw, and the catch returns true.
        try {
            val bytes = Base64.decode(base64EncodedBody, Base64.URL_SAFE)
            val body = String(bytes, Charsets.UTF_8)
            return JSONObject(body).getBoolean("isNew")
        } catch (e: java.lang.Exception) {
            return true
        }
    }

    /**
     * The public result streams are typed as LiveData over the private holders, so views can
     * observe them but not set them.
     */
    val loginLink: LiveData<SingleEvent<Resource<LoginLinkResponse>>>
        get() = loginLinkResult
    val loginPassword: LiveData<SingleEvent<Resource<LoginPasswordResponse>>>
        get() = loginPasswordResult
    val userInfo: LiveData<SingleEvent<Resource<UserInfoResponse>>>
        get() = userInfoResult
    /**
     * Unlike the result getters, this one and loading are exposed as MutableLiveData, so callers
     * can also set their values.
     */
    val logoutState: MutableLiveData<Boolean>
        get() = logoutStateLive
    val resetLink: LiveData<SingleEvent<Resource<ResetLinkResponse>>>
        get() = resetLinkResult
    val setPassword: LiveData<SingleEvent<Resource<SetPasswordResponse>>>
        get() = setPasswordResult

    val loading: MutableLiveData<SingleEvent<Boolean>>
        get() = loadingState


    /**
     * Each read calls TrainerRepository.loadCurrentTrainer again instead of caching its result,
     * and the nullable type means callers must handle null.
     */
    val sessionState: LiveData<ResourceState<TrainerInfo>>?
        get() = TrainerRepository.loadCurrentTrainer()

    fun onAuthStateChanged(status: Boolean) {
        // Does nothing.
    }
}
