/*
 * Backs the home screen by following the signed-in user's data and, when a user with a plan key
 * arrives, observing the active plan, trainer settings and check-ins. homeDataState is the hub:
 * the user, plan and trainer sources are attached to it, so none of them run unless something
 * observes planData(). Plan emissions carry the ids from the last setSelectedBookings call, and
 * each emitted plan is cached for startDayNumber. Purchase and booking flags are wired only when
 * first requested. The remaining helpers read or write preferences and clear the
 * unread-notification table.
 */
package com.seltafen.home.viewmodel

import android.app.Application
import android.content.SharedPreferences
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.pdora.app.BuildConfig
import app.tracker.CheckInConverter
import app.core.prefs.AppPreferences
import app.core.viewmodel.BaseViewModel
import app.checkin.CheckInCard
import app.checkin.CheckInManager
import app.data.Resource
import app.sync.model.BookingRecord as BookingWrap
import app.sync.model.PackItem
import app.sync.model.PlanWrapper
import app.sync.model.TrainerInfo
import app.sync.model.UserSession
import app.repository.BookingRepository
import app.repository.CheckInItemRepository
import app.repository.PackRepository
import app.repository.PlanRepository
import app.repository.TrainerRepository
import app.repository.UserRepository
import io.sentry.Sentry as SentryHelper
import app.util.NumberUtils
import com.seltafen.base.db.dao.UnreadNotificationDao
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.Plan
import com.seltafen.fitbud.data.PlanState
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(
    private val app: Application, private val appPreference: AppPreferences,
    private val sharedPreferences: SharedPreferences,
    private val unreadNotificationDao: UnreadNotificationDao
) : BaseViewModel(app) {
    /**
     * Set only by the user observer from the user's plan key, so it stays null until a user with a
     * plan arrives.
     */
    var documentReference: DocumentReference? = null
        private set
    /**
     * Copied into each later plan emission; changing it does not re-emit the current plan.
     */
    private var selectedIds: List<Int> = ArrayList<Int>()
    val prefix: String = "pdora"

    val userKey: String by lazy {
        val session = CheckInConverter.userProfileDocument()
        session.id
    }
    /**
     * The non-null assertion throws on first read if no user is signed in; after that the value is
     * kept for the life of the view model.
     */
    val uid: String by lazy {
        val auth = FirebaseAuth.getInstance()
        auth.currentUser!!.uid
    }
    val userLiveData by lazy { userSource }
    private val userSource by lazy {
        MutableLiveData<DocumentSnapshot>()
    }
    private val homeDataState = MediatorLiveData<Resource<PlanDataResource>>()
    fun planData(): LiveData<Resource<PlanDataResource>> = homeDataState
    private val bookingState = MediatorLiveData<Resource<DotDataResource>>()
    fun dotData(): LiveData<Resource<DotDataResource>> = bookingState
    private val messageState = MediatorLiveData<CheckInCard>()
    fun checkInLiveData(): LiveData<CheckInCard> = messageState

    /**
     * A failure posts an error and stops. Each success sets the Sentry user and re-runs the app
     * update check, but the plan and check-in sources are attached only when the user has a plan
     * key.
     */
    private val userObserver = Observer<Resource<UserSession>> { resource ->
        if (!resource.isSuccessful) {
            homeDataState.postValue(Resource(Exception()))
            return@Observer
        }

        // Sentry user tagging
        setSentryUser(resource)

        // Observe version check
        observeAppUpdate()

        reset()

        resource.data?.user?.aplan.let {
            if (it == null) {
                // With no plan key, observers receive null rather than an error Resource.
                homeDataState.postValue(null)
                return@let
            }

            documentReference = CheckInConverter.planDocument(it)
            observePlan()
            observeCheckIns()
        }
    }
    /**
     * startDayNumber computes its default from this plan's start date.
     */
    private var plan: Plan? = null

    /**
     * Property initialisers run in declaration order, and userObserver is declared above, so it is
     * already set when passed to addSource.
     */
    init {
        observeUser()
    }

    var timestamp = 0L
    private fun reset() {
    }

    private fun observePlan() {
        PlanRepository.loadActivePlan()?.let {
            homeDataState.addSource(
                it,
                planObserver
            )
        }
    }

    // The check-in banner: the card of the active plan's due check-in, once per view model
    private var checkInsObserved = false

    private fun observeCheckIns() {
        // The user observer calls this on every successful emission, so this flag keeps the
        // check-in source from being added more than once.
        if (checkInsObserved) return
        checkInsObserved = true
        messageState.addSource(CheckInItemRepository.getCheckIns()) { resource ->
            if (!resource.isSuccessful) return@addSource
            // The resolver gets the current plan only when the user's plan status equals the
            // activated value; otherwise it gets null.
            val active = UserRepository.getCurrentUser()?.user?.current_plan_status == PlanState.Activated.value
            // A null result keeps the last card shown.
            CheckInManager.resolveCheckInState(
                app, if (active) PlanRepository.getCurrentPlan()?.plan else null, resource.data?.map { it.checkIn },
                checkinConfig = TrainerRepository.getCurrentTrainer()?.trainer?.checkInConfig
            )?.let { messageState.value = it }
        }
    }

    /// App update check
    private fun observeAppUpdate() {
        // The trainer source is attached to homeDataState only so it runs while that state is
        // observed; its observer writes unreadFlagState, never homeDataState.
        TrainerRepository.loadCurrentTrainer()?.let {
            homeDataState.addSource(
                it,
                appUpdateObserver
            )
        }
    }
    val unreadFlagState = MutableLiveData<Boolean>()
    private val appUpdateObserver = Observer<Resource<TrainerInfo>> {
        if (it.isSuccessful) {
            var versionFlag = false
            val update = it.data?.trainer?.app?.appUpdateMap?.get("android")
            val version = update?.minSupportVer ?: "0"
            // For example, minSupportVer "120" with build code 118 sets the flag; a missing or
            // unparsable value becomes 0 and leaves it false.
            val updateVersion = NumberUtils.toSafeInt(version, 0)
            if (updateVersion > 0) versionFlag = (updateVersion > BuildConfig.BuildVersionCode)

            unreadFlagState.value = versionFlag
        }
    }

    /**
     * A failure and a success without data both post an error Resource.
     */
    private val planObserver = Observer<Resource<PlanWrapper>> { resource ->
        homeDataState.postValue(
            if (!resource.isSuccessful) {
                Resource(Exception())
            } else {
                val data = resource.data
                if (data != null) {
                    plan = data.plan
                    Resource(PlanDataResource(data.plan, selectedIds))
                } else
                    Resource(Exception())
            }
        )
    }

    /**
     * Uses the first positive value among grace duration, subscription duration and plan duration,
     * and otherwise seven days per week entry. For example, grace 0, no subscription duration,
     * plan duration 0 and four weeks give 28; with no weeks the result is 0.
     */
    fun planDayCount(plan: Plan): Int {
        return if (plan.graceDuration > 0) plan.graceDuration else {
            if (plan.subs_duration?.toInt()?.let { it > 0 } == true) plan.subs_duration!!.toInt() else if (plan.planDuration?.toInt()
                    ?.let { it > 0 } == true
            ) plan.planDuration!!.toInt() else (plan.weeks?.let { weeks -> 7 * weeks.size
                } ?: 0)
        }
    }

    /**
     * Tracks whether any active pack offers an active price option.
     */
    private val planStateSource by lazy { MediatorLiveData<app.data.Resource<Boolean>>() }
    fun purchaseStatus(): LiveData<app.data.Resource<Boolean>> = planStateSource

    fun refreshPurchase() {
        // Once a result has arrived, later calls reuse it and add no new source.
        if (planStateSource.value != null) return
        PackRepository.observeCurrentPacks()?.let { res ->
            planStateSource.addSource(res, Observer {
                if (it.isSuccessful) planStateSource.value =
                    Resource.Success(hasActivePriceOption(it.data))
                else planStateSource.value = it.error.toFailureDataState()
            })
        }
    }

    /**
     * True only when at least one pack is active and has at least one active price option; a null
     * or empty list gives false.
     */
    private fun hasActivePriceOption(list: List<PackItem>?): Boolean {
        if (list == null) return false
        return list.filter {
            val active = it.pack.active == true
            if (active) {
                val priceOptions = it.pack.price_opts
                return@filter priceOptions?.isNotEmpty() == true &&
                        priceOptions.filter { it.active == true }.isNotEmpty()
            } else
                return@filter false
        }.isNotEmpty()
    }

    // booked status flag state
    private val bookingStateSource by lazy { MediatorLiveData<app.data.Resource<Boolean>>() }
    val bookingStateValue: LiveData<app.data.Resource<Boolean>> by lazy { bookingStateSource }
    fun liveSessionStatus(): LiveData<app.data.Resource<Boolean>> {
        // Uses the same reuse rule as refreshPurchase: once a value exists, no source is added
        // again.
        if (bookingStateSource.value != null) return bookingStateValue
        BookingRepository.getBookings()?.let {
            bookingStateSource.addSource(it, Observer {
                if (it.isSuccessful) {
                    val result = BookingRepository.hasUpcomingBooking(it.data as List<BookingWrap>)
                    bookingStateSource.value = Resource.Success(result)
                } else
                    bookingStateSource.value = it.error.toFailureDataState()
            })
        }
        return bookingStateValue
    }

    fun markChatOpened() {
        // The delete runs on the IO dispatcher inside viewModelScope, so it is cancelled if the
        // view model is cleared first.
        viewModelScope.launch {
            withContext(Dispatchers.IO) { unreadNotificationDao.deleteAll() }
        }
    }

    fun dismissCheckIn() {
        // Stores the current wall-clock time in milliseconds as the home check-in value.
        appPreference.setHomeCheckInData(System.currentTimeMillis())
    }

    private fun observeUser() {
        homeDataState.addSource(
            UserRepository.getUserLiveData(),
            userObserver
        )
    }

    private fun setSentryUser(it: Resource<UserSession>) {
        val user = it.data?.user

        // Nothing is sent without a user. The id is the stored uuid, or an empty string if none is
        // stored, and plan_id is empty when there is no plan key.
        if (user != null) {
            val sentryUser = io.sentry.protocol.User()
            sentryUser.id = sharedPreferences.getString(
                "user_uuid",
                ""
            )
            sentryUser.username = user.profile?.name
            sentryUser.email = user.profile?.email
            val mappedData = HashMap<String, String>()
            mappedData["plan_id"] = user.aplan ?: ""
            sentryUser.others = mappedData
            SentryHelper.setUser(sentryUser)
        }
    }

    fun setSelectedBookings(sessionLimit: Int, nutLimit: List<Int>) {
        // postValue delivers later on the main thread, while selectedIds changes at once and
        // affects only the next plan emission.
        bookingState.postValue(Resource(DotDataResource(sessionLimit, nutLimit)))
        selectedIds = nutLimit
    }

    fun saveTimestamp(ts: Long) {
        // Written to the same preference that appTimestamp reads back.
        appPreference.setUserUnreadCount(ts)
    }

    val appTimestamp: Long
        get() = appPreference.userUnreadCount

    /**
     * A value of -1 means not yet known. The getter then counts days between today and the cached
     * plan's start date, both in yyyyMMdd format. It stores the count only when it is zero or
     * more, so a negative result keeps -1 and the next read tries again.
     */
    var startDayNumber = -1
        get() {
            return if (field == -1) {
                val startDate = plan?.startDate
                val offset = DateHelper.daysBetween(
                    DateHelper.today("yyyyMMdd"),
                    startDate,
                    "yyyyMMdd"
                )
                if (offset > -1) field = offset
                field
            } else
                field
        }

    // The pager's day becomes the plan page's day when it is shown again
    fun onPageChanged(position: Int) {
        // From then on, the getter returns any value other than -1 without recomputing it.
        startDayNumber = position
    }

    fun setUserSnapshot(snapshot: DocumentSnapshot?) {
        // This uses setValue, so it must be called on the main thread.
        userSource.value = snapshot
    }

    fun planDays(): Int {
            // Read from the repository on each call, not from the cached plan.
            return UserRepository.getPlanDuration()
        }
}
