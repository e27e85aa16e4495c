/*
 * Keeps one process-wide cache of the signed-in user's Firestore data: the user profile, the
 * reference to the user's assigned plan, tags, config, the landing page, the profile id, water
 * entries and check-ins. LiveData sources are built on first request and then kept in lateinit
 * fields. Suspend getters fetch a document once and keep the resulting Resource, unless a refresh
 * is asked for. Loading the user document, either through the forever-observed LiveData or through
 * the onboarding fetch, sets aPlanReference, which the week-water and check-in-aggregate reads
 * need first. clearData detaches the listeners and drops the singleton, so the next getInstance
 * starts with empty state.
 */
package com.seltafen.fitbud.toberemoved

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.data.DocumentListLiveData
import app.data.DocumentLiveData
import app.data.DocumentMapLiveData
import app.data.Resource
import app.data.SnapshotMapLiveData
import app.base.common.util.firestore.FirestoreUtils
import com.seltafen.fitbud.data.CheckIn
import com.seltafen.fitbud.data.CheckInAggregate
import com.seltafen.fitbud.data.Defaults
import com.seltafen.fitbud.data.LandingPage
import com.seltafen.fitbud.data.OnBoardingData
import com.seltafen.fitbud.data.User
import com.seltafen.fitbud.data.Water
import com.seltafen.fitbud.data.Week
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import java.util.HashMap
import kotlin.LazyThreadSafetyMode

class DataSingletonHolder private constructor() : KoinComponent {
    companion object {
        @Volatile
        private var instance: DataSingletonHolder? = null

        private fun createInstance(): DataSingletonHolder {
            return DataSingletonHolder()
        }

        fun getInstance(): DataSingletonHolder {
            // Double-checked locking: the @Volatile field makes the fast unlocked read safe, and
            // the second null check inside synchronized stops two threads from each creating a
            // holder.
            return instance ?: synchronized(this) {
                instance ?: createInstance().also { instance = it }
            }
        }
    }

    private lateinit var tagsLiveData: LiveData<Resource<Map<String, Map<String, Tag>>>>
    /**
     * Set only when a loaded user has an aplan; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var aPlanReference: DocumentReference

    private lateinit var userData: Resource<User>
    private lateinit var onBoardingDataData: Resource<OnBoardingData>
    private lateinit var waterDefaultData: Resource<Defaults>
    private lateinit var checkInAggregateData: Resource<CheckInAggregate>

    private var userLiveData: LiveData<Resource<User>>? = null
    private lateinit var landingPageLiveData: LiveData<Resource<LandingPage>>
    /**
     * Created on the first getUuidLiveData call, so the cid and uid of that first call stay fixed
     * for the holder's lifetime.
     */
    private lateinit var uuidLiveData: MutableLiveData<Resource<String>?>
    private lateinit var configLiveData: LiveData<Resource<HashMap<String, DocumentSnapshot>>>
    private var uuidListener: ListenerRegistration? = null

    /**
     * LazyThreadSafetyMode.NONE means the first access takes no lock.
     */
    private val firestore: FirebaseFirestore by lazy(LazyThreadSafetyMode.NONE, FirestoreProvider(this, null, null))
    private var weekWaterValues = hashMapOf<String?, Int?>()
    /**
     * Each getter call replaces the entry for its key, so the maps hold only the most recently
     * created LiveData per date or reference.
     */
    private var waterLiveDataByDate = hashMapOf<String, LiveData<Resource<List<Water>>>>()
    private var checkInLiveDataByRef =
        hashMapOf<DocumentReference, LiveData<Resource<CheckIn>>>()

    // Caches the loaded user and resolves the reference of the user's assigned plan
    private val userObserver = Observer<Resource<User>> { resourceUser ->
        if (resourceUser.isSuccessful) {
            // Only successful results replace the cache, so a failed snapshot keeps the last good
            // user.
            userData = resourceUser
            resourceUser.data?.apply {
                aplan?.apply {
                    // A user without an aplan leaves aPlanReference as it was, whether unset or
                    // earlier.
                    aPlanReference = FirestoreUtils.getAPlanReference(this)
                }
            }
        }
    }

    private fun initConfigLiveData() {
        val collectionRef = firestore.collection("config")
        configLiveData = SnapshotMapLiveData(collectionRef)
    }

    private fun initLandingPageLiveData() {
        landingPageLiveData = DocumentLiveData(
            FirestoreUtils.getCompanyDocReference(),
            LandingPage::class.java
        )
    }

    private fun initTagsLiveData() {
        val collectionRef = firestore.collection("tags")
        tagsLiveData = DocumentMapLiveData(collectionRef, Tag::class.java)
    }

    private fun loadUuid(cid: String, uid: String?) {
        uuidLiveData = MutableLiveData()
        val query = firestore.collection("user_profiles")
            .whereEqualTo("cid", cid)
            .whereEqualTo("uid", uid)

        // The query matches documents whose cid and uid both equal the arguments, and the listener
        // stays registered until clearData removes it.
        uuidListener = query.addSnapshotListener { documentSnapshot: QuerySnapshot?, e: FirebaseFirestoreException? ->
            if (e != null) {
                // Errors are only logged, and the LiveData keeps its previous value.
                timber.log.Timber.e(e)
            } else {
                if (documentSnapshot?.documents?.size!! > 0)
                    // Posts the first matching document's id. postValue is used because the
                    // listener may run off the main thread, and an empty result posts nothing.
                    uuidLiveData.postValue(Resource(documentSnapshot.documents[0].id))
            }
        }
    }

    private fun initUserLiveData() {
        val userReference = FirestoreUtils.getUserDocReference()
        val liveData = DocumentLiveData(userReference, User::class.java)
        userLiveData = liveData
        // observeForever keeps userData current on every snapshot even when no UI is observing,
        // until clearData detaches the observer.
        liveData?.observeForever(userObserver)
    }

    internal fun getTagsLiveData(): LiveData<Resource<Map<String, Map<String, Tag>>>> {
        if (::tagsLiveData.isInitialized) {
            return tagsLiveData
        }
        initTagsLiveData()
        return tagsLiveData
    }

    internal fun getUuidLiveData(cid: String, uid: String?): LiveData<Resource<String>?> {
        if (!::uuidLiveData.isInitialized) {
            // Later calls with different cid or uid values still get the first query's LiveData.
            loadUuid(cid, uid)
        }
        return uuidLiveData
    }

    internal fun getUser(): User? {
        // Returns null before any user load, and also when the cached Resource carries no data.
        return if (::userData.isInitialized) userData.data else null
    }

    internal suspend fun getUserDataForOnBoarding(): Resource<User> {
        if (!::userData.isInitialized) {
            // Fetches only once. A failed Resource is cached too, and later calls return it
            // without retrying.
            fetchUserDataForOnBoarding()
        }
        return userData
    }

    internal fun getUserLiveData(): LiveData<Resource<User>>? {
        if (userLiveData == null) {
            initUserLiveData()
        }
        return userLiveData
    }

    internal fun getWaterLiveData(date: String): LiveData<Resource<List<Water>>> {
        val query = FirestoreUtils.getUserDocReference().collection("daywise")
            .whereEqualTo("type", "water").whereEqualTo("date", date)
        // A new query LiveData is created on every call, even for a date requested before.
        val liveData = DocumentListLiveData(query, Water::class.java)
        waterLiveDataByDate[date] = liveData
        return liveData
    }

    internal suspend fun getWeekWaterData(weekId: String): Pair<Double, Boolean> {
        val docReference = aPlanReference.collection("weeks").document(weekId)
        // Needs aPlanReference to be set first.
        val weekData = docReference.getData(Week::class.java)

        weekWaterValues[weekId] = weekData.data?.water?.value
        // For example, a week whose water value is 8 with required true gives (8.0, true), and a
        // missing week or water field gives (0.0, false).
        return Pair(weekData.data?.water?.value?.toDouble() ?: 0.0, weekData.data?.water?.required
            ?: false)
    }

    internal fun clearData() {
        uuidListener?.remove()
        uuidListener = null
        GlobalScope.launch(Dispatchers.Main) {
            // LiveData.removeObserver must run on the main thread, so it is posted to
            // Dispatchers.Main while the rest of clearData runs at once.
            userLiveData?.removeObserver(userObserver)
            userLiveData = null
        }
        // Dropped right away, so a getInstance call made before the posted removal runs already
        // gets a fresh holder.
        instance = null
    }

    private suspend fun fetchCheckInAggregateData() {
        val docReference =
            aPlanReference.collection("aggregate").document("checkins")
        // The result replaces the cache whether or not the fetch succeeded.
        checkInAggregateData = docReference.getData(CheckInAggregate::class.java)
    }

    private suspend fun fetchOnBoardingData() {
        val docReference =
            FirestoreUtils.getCompanyDocReference().collection("questionnaire").document("sample")
        onBoardingDataData = docReference.getData(OnBoardingData::class.java)
    }

    private suspend fun fetchUserDataForOnBoarding() {
        val userReference = FirestoreUtils.getUserDocReference()
        userData = userReference.getData(User::class.java)

        if (userData.isSuccessful) {
            userData.data?.apply {
                aplan?.apply {
                    // Sets the same plan reference as userObserver, so onboarding can use plan
                    // data without the LiveData path.
                    aPlanReference = FirestoreUtils.getAPlanReference(this)
                }
            }
        }
    }

    private suspend fun fetchWaterDefaultData(): Resource<Defaults> {
        val docReference = FirestoreUtils.getUserDocReference()
        waterDefaultData = docReference.getData(Defaults::class.java)

        return waterDefaultData
    }

    suspend fun getCheckInAggregateData(refresh: Boolean): Resource<CheckInAggregate> {
        // Passing refresh true forces a new read even when a value is cached.
        if (!::checkInAggregateData.isInitialized || refresh)
            fetchCheckInAggregateData()
        return checkInAggregateData
    }

    fun getCheckInLiveData(docReference: DocumentReference): LiveData<Resource<CheckIn>> {
        // A new listener-backed LiveData is made on every call, and the map entry for the
        // reference is overwritten.
        val liveData = DocumentLiveData(docReference, CheckIn::class.java)
        checkInLiveDataByRef[docReference] = liveData
        return liveData
    }

    internal fun getConfigLiveData(): LiveData<Resource<HashMap<String, DocumentSnapshot>>> {
        if (!::configLiveData.isInitialized) {
            initConfigLiveData()
        }
        return configLiveData
    }

    internal suspend fun getWaterDefaultData(): Resource<Defaults> {
        // Unlike the other suspend getters, this reads the user document again on every call.
        return fetchWaterDefaultData()
    }

    internal fun getLandingPageLiveData(): LiveData<Resource<LandingPage>> {
        if (!::landingPageLiveData.isInitialized) {
            initLandingPageLiveData()
        }
        return landingPageLiveData
    }

    internal suspend fun getOnBoardingData(): Resource<OnBoardingData> {
        // Loaded once per holder, then served from the cache until clearData drops the instance.
        if (!::onBoardingDataData.isInitialized)
            fetchOnBoardingData()
        return onBoardingDataData
    }
}
