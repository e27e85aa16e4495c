/*
 * Drives the splash screen by counting successful loads from the tags config, the landing page
 * and, when one exists, the current trainer. Once all of them have loaded, or as soon as any one
 * fails, it reports the outcome on the version-check LiveData after two seconds. A separate
 * LiveData carries the logged-in user's onboarding status. The loaded trainer and landing page are
 * kept in fields, so the sync methods and the force-update check can read them after loading.
 */
package app.zalretec.viewmodel

import android.app.Application
import android.content.SharedPreferences
import android.os.Handler
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.usecase.AppPreferencesRepository
import app.usecase.ApiClient
import app.sync.model.TrainerInfo
import app.repository.TrainerRepository
import app.repository.UserRepository
import app.fitness.googlefit.AppLogger
import com.pdora.app.BuildConfig
import app.data.Resource
import app.util.toSafeInt
import app.core.viewmodel.BaseViewModel
import com.seltafen.fitbud.data.LandingPage
import com.seltafen.fitbud.data.Trainer
import com.seltafen.fitbud.data.User
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.HashMap
import java.util.TimeZone

class SplashViewModel(private val app: Application,
                      private val preference: SharedPreferences,
                      private val getTagsConfigUseCase: AppPreferencesRepository,
                      private val updateTimezoneUseCase: ApiClient) : BaseViewModel(app) {

    private val sessionRepository = DataSingletonHolder.getInstance()

    /**
     * Counts successful source loads so far. It is compared with requiredSteps, which starts at 2
     * for the tags and landing page and becomes 3 when a trainer source exists.
     */
    private var step = 0
    private var requiredSteps = 2
    private var trainer: Trainer? = null
    private var landingPage: LandingPage? = null
    private val userStatus: MediatorLiveData<Resource<Boolean>> = MediatorLiveData()
    private val splashStatus: MediatorLiveData<Resource<Boolean>> = MediatorLiveData()

    fun getAppContext() = app

    private fun sendTimezoneUpdate() {
        val tz = TimeZone.getDefault()
        val id = tz.id
        val map = HashMap<String, HashMap<String, String>>()
        val profile = HashMap<String, String>()
        profile["time_zone"] = id
        map["profile"]=profile
        updateTimezoneUseCase.execute(map)
    }

    private val tagsObserver = Observer<Resource<Boolean>> {
        // Tags count only when the resource carries true. False or null data fails the splash at
        // once.
        if (it.data == true) {
            step++
            proceedIfReady()
        } else {
            postStatusDelayed(false)
        }
    }

    private val trainerObserver = Observer<Resource<TrainerInfo>> {
        if (it.isSuccessful) {
            step++
            trainer = it.data?.trainer
            proceedIfReady()

        } else {
            postStatusDelayed(false)
        }
    }

    private val landingPageObserver = Observer<Resource<LandingPage>> {
        if (it.isSuccessful) {
            step++
            landingPage = it.data
            proceedIfReady()

        } else {
            postStatusDelayed(false)
        }
    }


    // Continues only once every registered startup source has loaded successfully
    private fun proceedIfReady() {
        if (step != requiredSteps) return
        postStatusDelayed(true)
    }


    private val userObserver = Observer<Resource<User>> {
        if (it.isSuccessful) {
            if (it.data?.blocked == true) {
                // A blocked user loses Google Fit access and is logged out on the IO dispatcher,
                // and userStatus is not updated. Unsuccessful user resources are ignored entirely.
                AppLogger.revokeAccess(getAppContext())
                launch(Dispatchers.IO) { UserRepository.logout(getAppContext()) }
            } else {
                val onboardingStatus = it.data?.isOnboardingComplete ?: false
                saveOnboardingStatus(onboardingStatus)
                userStatus.value = Resource(onboardingStatus)
                sendTimezoneUpdate()
            }
        }
    }

    init {

        // The timezone result gets a no-op observer only so the mediator keeps it active. All
        // these sources are observed only while something observes getVersionCheck().
        splashStatus.addSource(updateTimezoneUseCase.getResult(), NoOpObserver.INSTANCE)

        splashStatus.addSource(getTagsConfigUseCase.getResult(), tagsObserver)

        // The trainer source is optional. When present it raises the required count, for example
        // from 2 to 3.
        TrainerRepository.loadCurrentTrainer()?.run {
            requiredSteps++
            splashStatus.addSource(this, trainerObserver)
        }

        splashStatus.addSource(sessionRepository.getLandingPageLiveData(), landingPageObserver)

        if (isLoggedIn()) {
            observeUser()

        }
    }

    private fun observeUser() {
        sessionRepository.getUserLiveData()?.run {
            userStatus.addSource(this, userObserver)
        }
    }


    private fun postStatusDelayed(statusSuccess: Boolean) {

        // Handler() binds to the looper of the calling thread. Every outcome, success or failure,
        // reaches splashStatus 2000 ms later through postValue.
        Handler().postDelayed(
                {
                    splashStatus.postValue(Resource(statusSuccess))
                }, 2000L)

    }

    fun getRefreshResult(): LiveData<Resource<Boolean>> = userStatus

    fun getVersionCheck(): LiveData<Resource<Boolean>> = splashStatus


    private class NoOpObserver<T> : Observer<Resource<T>> {

        override fun onChanged(it: Resource<T>?) {
        }

        companion object {
            val INSTANCE = NoOpObserver<Unit>()
        }
    }

    fun getUserEmail() = preference.getString("user_email", "")

    // A saved login is cleared and signed out when the configured value is empty
    fun isLoggedIn(): Boolean {
        val status = preference.getBoolean("user_log_in", false)
        val errorCode = if ("sample_trainer".isEmpty()) 1 else 0
        if (status && errorCode != 0) {
            preference.edit().clear().apply()
            FirebaseAuth.getInstance().signOut()
        }
        return status
    }


    fun hasOnboardingCompleted() = preference.getBoolean("user_onboarding_status", false)

    fun isValidResetCode(token: String?): Boolean {
        // Returns false only when the token's second dot-separated segment decodes to JSON whose
        // trimmed email differs from the stored user email. Empty tokens, missing segments and any
        // decode or parse error yield true.
        if (token.isNullOrEmpty()) return true

        val tokenValues = token.split(".")
        val base64EncodedBody = tokenValues.getOrNull(1) ?: return true
        try {
            val decoded = Base64.decode(base64EncodedBody, Base64.URL_SAFE)
            val jsonObject = JSONObject(String(decoded, Charsets.UTF_8))
            val email = jsonObject.getString("email")
            return email.trim() == getUserEmail()

        } catch (e: Exception) {
        }

        return true
    }

    /**
     * Copies the landing page texts into preferences, writing empty strings when the landing page
     * has not loaded.
     */
    fun syncUserState() {
        preference.edit()
                .putString("get_started_button", landingPage?.landingPageInfo?.ctaName ?: "")
                .putString("get_started_title", landingPage?.landingPageInfo?.splashTitle ?: "")
                .putString("get_started_image", landingPage?.landingPageInfo?.thumbnail ?: "")
                .apply()

    }

    /**
     * Stores the trainer profile texts, writing empty strings when no trainer was loaded.
     */
    fun syncProfile() {
        preference.edit()
                .putString("terms_and_condition", this.trainer?.profile?.termConditions
                        ?: "")
                .putString("privacy_policy", this.trainer?.profile?.privacyPolicy
                        ?: "")
                .putString("trainer_name", this.trainer?.profile?.name
                        ?: "")
                .apply()
    }

    fun saveOnboardingStatus(onBoardingStatus: Boolean) {
        preference.edit()
                .putBoolean("user_onboarding_status", onBoardingStatus)
                .apply()
    }

    fun isForceUpdateRequired(): Boolean {

        // A missing android entry defaults to "0", which is parsed with 0 as the fallback. For
        // example, a minimum of 120 against build code 118 forces an update, while a minimum of 0
        // never does.
        val minSupportedVer = trainer?.app?.appUpdateMap?.get("android")?.minSupportVer
                ?: "0"
        val versionCode = minSupportedVer.toSafeInt(0)
        if (versionCode > 0 && versionCode > BuildConfig.BuildVersionCode) {
            return true
        }

        return false
    }

    fun refreshConfig() {
        // Re-runs the tags config load. Its result arrives through tagsObserver and increments
        // step again.
        getTagsConfigUseCase.execute(Unit)
    }
}
