/*
 * Holds the signed-in user's session as a singleton, filled from Firestore snapshots of the
 * profile document at "user_profiles/<user_uuid>", where the id is read from shared preferences on
 * every call. Each snapshot replaces currentUserWrap, posts it to the live data for that path and
 * reapplies the user's unit system. getCurrentUser returns null until the first snapshot arrives,
 * while requireCurrentUser and copyCurrentUser assume one already has. Writes to the same document
 * cover FCM and GCMS token entries and unit details. logout removes the stored token, then tears
 * down listeners, cache, preferences, database and other repositories.
 */
package app.repository

import android.app.Application
import android.os.Build
import androidx.lifecycle.LiveData
import app.data.Resource
import com.seltafen.base.utils.MealUnits
import com.seltafen.fitbud.data.GCMSModel
import com.seltafen.fitbud.data.User
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.pdora.app.BuildConfig
import app.sync.model.UserSession
import app.units.UnitConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import util.log.Logger

object UserRepository : FirestoreRepository<UserSession>() {

    lateinit var currentUserWrap: UserSession

    var userCopy: UserSession? = null
        private set

    private fun userCollectionReference() = firestore.collection("user_profiles")

    /**
     * The selected unit type is set only when the user has one, but all units are reapplied either
     * way.
     */
    private fun applyUserUnitSystem() {
        currentUserWrap.user.unitSystem?.let {
            MealUnits.instance.setSelectedUnitType(it)
        }
        UnitConfigManager.instance.applyAllUnits()
    }

    private fun userDocumentReference(id: String) = userCollectionReference().document(id)

    private fun userDocumentPath() =
        userDocumentReference(preferences.sharedPreferences.getString("user_uuid", "") ?: "").path

    fun getUserLiveData(): LiveData<Resource<UserSession>> = observe(userDocumentPath())

    fun getCurrentUser(): UserSession? {
        if (!::currentUserWrap.isInitialized) {
            Logger.log("User Not initialized")
            return null
        }
        return currentUserWrap
    }

    fun requireCurrentUser(): UserSession {
        return currentUserWrap
    }

    /**
     * Falls back in order: the current purchase's pack duration, then the assigned plan's pack
     * duration, then the user's own duration. It returns 0 when none is set or no user is loaded.
     */
    fun getPlanDuration(): Int {
        return getCurrentUser()?.user?.currPurchase?.pack?.duration
            ?: getCurrentUser()?.user?.plan_assign?.pack?.duration
            ?: getCurrentUser()?.user?.duration
            ?: 0
    }

    /**
     * Builds a new session from the current path, id and a copy of the user. It keeps it in
     * userCopy until clearUser, so currentUserWrap must already be initialized.
     */
    fun copyCurrentUser(): UserSession {
        userCopy = UserSession(
            currentUserWrap.remotePath,
            currentUserWrap.documentId,
            currentUserWrap.user.copy()
        )
        return userCopy!!
    }

    fun isCurrentUserInitialized(): Boolean = ::currentUserWrap.isInitialized

    fun clearUser() {
        userCopy = null
    }

    /**
     * Converts the snapshot to a User, stamps the document id on it, and wraps it with the
     * document's full path before publishing.
     */
    override fun onDocumentSnapshot(remotePath: String, snapshot: DocumentSnapshot?) {
        val user = (snapshot?.toObject(User::class.java) as User).apply {
            setDocId(snapshot!!.id)
        }
        currentUserWrap = UserSession(snapshot!!.reference.path, snapshot.id, user)
        liveDataMap[remotePath]?.postValue(Resource(currentUserWrap))
        applyUserUnitSystem()
    }

    /**
     * The token must be removed before preferences are cleared, because both the token value and
     * the user_uuid that builds the document path live in preferences. After a one-second wait,
     * listeners, the cache directory, preferences, all database tables on the IO dispatcher, the
     * singleton data and the plan and booking repositories are cleared in turn.
     */
    suspend fun logout(app: Application) {
        preferences.sharedPreferences.getString("fcm_token_value", null)?.let {
            registerFcmToken(it)
        }
        delay(1000)
        clearListeners()
        app.cacheDir.deleteRecursively()
        preferences.sharedPreferences.edit().clear().apply()
        withContext(Dispatchers.IO) { database.clearAllTables() }
        DataSingletonHolder.getInstance().clearData()
        PlanRepository.clearListeners()
        BookingRepository.clearListeners()
    }

    // Drops the token from the user's FCM token list and deletes its GCMS entry
    fun registerFcmToken(token: String): Task<Void> {
        val doc = firestore.document(userDocumentPath())
        doc.update(UserSession.CollectionName.FCMTOKENS.value, FieldValue.arrayRemove(token))
        return doc.update(UserSession.CollectionName.GCMS.value + "." + token, FieldValue.delete())
    }

    /**
     * The dotted key "GCMS.<token>" makes update write only that nested field, leaving other
     * device entries in the map untouched. On success, FcmTokenClearListener resets the
     * "fcm_token" preference.
     */
    fun saveGcmsToken(token: String) {
        val versioncode = BuildConfig.BuildVersionCode
        val sdk = Build.VERSION.SDK_INT.toString()
        val gcmToAdd = GCMSModel(
            "1.1.00",
            versioncode,
            sdk,
            Build.MODEL,
            Build.DEVICE
        )
        val gcmHashMap: LinkedHashMap<String, Any> = LinkedHashMap()
        gcmHashMap[UserSession.CollectionName.GCMS.value + "." + token] = gcmToAdd
        val doc = firestore.document(userDocumentPath())
        doc.update(gcmHashMap).addOnSuccessListener(FcmTokenClearListener)
    }

    /**
     * A merge set creates the document if needed and changes only unit_details.<type>, keeping the
     * other keys under unit_details.
     */
    fun updateUnitSystem(type: String, selectedSystem: String) {
        val value = HashMap<String, Any>()
        value[type] = selectedSystem
        firestore.document(userDocumentPath())
            .set(
                mapOf("unit_details" to value),
                com.google.firebase.firestore.SetOptions.merge()
            )

    }
}
