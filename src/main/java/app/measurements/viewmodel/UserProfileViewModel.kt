/*
 * Builds the profile screen's menu cells and header values from the user session, current plan and
 * trainer held by the repositories. observeProfile attaches the user and trainer LiveData as
 * sources of the menuState mediator, and the session observer also attaches the active-plan
 * LiveData. Every successful emission from any of them calls refresh, which recomputes planStatus,
 * reloads the header fields and rebuilds the menu list, then publishes it on menuState. The
 * lateinit header fields are only filled by that path, so header getters must wait for a first
 * successful emission. observePacks separately publishes on planListState whether any purchasable
 * pack exists.
 */
package app.measurements.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.adapter.item.Cell
import app.core.prefs.AppPreferences
import app.data.Resource
import app.measurements.R
import app.repository.PackRepository
import app.repository.PlanRepository
import app.repository.TrainerRepository
import app.repository.UserRepository
import app.profile.model.ProfileFooter
import app.profile.types.ProfileMenuItem
import app.sync.model.PackItem
import app.sync.model.PlanWrapper
import app.sync.model.TrainerInfo
import app.sync.model.UserSession
import app.core.viewmodel.BaseViewModel
import app.ui.cell.SeparatorCell
import app.ui.profile.cell.FooterCell
import app.ui.profile.cell.TitledSpinnerCell
import util.log.Logger
import app.util.NumberUtils
import app.util.convertISODate
import app.remote.api.AuthRepository
import app.core.base.network.ApiResult
import app.core.network.BackendSettings
import com.seltafen.fitbud.model.login.ChangePasswordRequest
import com.seltafen.fitbud.model.login.ChangePasswordResponse
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.seltafen.fitbud.data.PlanState
import com.seltafen.fitbud.data.SubscriptionStatus
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import com.google.firebase.storage.StorageReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserProfileViewModel(private val app:Application,private val appPreferences: AppPreferences,private val authRepository: AuthRepository): BaseViewModel(app) {

    init {
        DataSingletonHolder.getInstance()
    }

    /**
     * The one mediator that both carries the built menu and owns the user, trainer and plan
     * sources; as with any MediatorLiveData, those sources only deliver while menuState itself has
     * an active observer.
     */
    private val menuState by lazy { MediatorLiveData<app.data.Resource<List<Cell>>>() }
    /**
     * Written only by observePacks; a null value means no pack result has been published yet.
     */
    private val planListState by lazy { MediatorLiveData<app.data.Resource<Boolean>>() }
    /**
     * Starts as Expired, so getPlanStatusTitle returns the completed-plan text until the first
     * refresh runs.
     */
    private var planStatus: PlanState = PlanState.Expired

    /**
     * loadProfile clears and refills this single list before each publish of the menu.
     */
    private val menuList:MutableList<Cell> by lazy { mutableListOf<Cell>() }
    private val menuItems:LiveData<app.data.Resource<List<Cell>>> by lazy { getMenuState() }

    private val logout = MutableLiveData<Resource<Boolean>>()
    private val activeState:LiveData<app.data.Resource<Boolean>> by lazy { getPlanListState() }
    private val sessionObserver = SessionObserver()
    private val planObserver = PlanObserver();
    private val trainerObserver = TrainerObserver()

    /**
     * These lateinit fields are assigned in loadProfile (startDate also in updatePlanStatus);
     * reading one before the first refresh throws UninitializedPropertyAccessException.
     */
    lateinit var email:String
    lateinit var name:String
    private var duration:Int = 0
    lateinit var durationType:String
    lateinit var dateRange:String
    lateinit var planState:String
    lateinit var startDate:String
    private var picUrl: String?= ""
    private var imageData: String?= ""
    private var imageRef: StorageReference?= null

    // Derives the plan status from the current plan, or from the user when no plan is loaded
    private fun updatePlanStatus() {
        // Dates are compared as yyyyMMdd digit strings read as Long, which orders them like
        // calendar days because year outranks month and month outranks day.
        val fmt = SimpleDateFormat("yyyyMMdd");
        val nowDate = fmt.format(Date())
        val user = UserRepository.requireCurrentUser().user

        // With no plan loaded, any stored status other than Expired counts as not yet running;
        // ShouldPurchase is chosen only when the user has neither a purchase nor an assigned plan.
        if(PlanRepository.getCurrentPlan() == null){
            val current_plan_status = user.current_plan_status
            planStatus = if(current_plan_status != PlanState.Expired.value){
                if(user.currPurchase == null && user.plan_assign == null){
                    PlanState.ShouldPurchase
                }else{
                    PlanState.Inactive
                }
            }else{
                PlanState.Expired
            }
            return
        }
        if(PlanRepository.getCurrentPlan() != null){
            // Precondition: a loaded plan must carry a start date, since the !! throws otherwise.
            startDate = PlanRepository.getCurrentPlan()?.plan?.startDate!!
            val isSubscriptionMode = user.currPurchase?.pack?.mode == "subscription"
            val endDate = user.endDate
            // A plan without a state falls back to the Inactive value, which isPlanActive rejects,
            // so the result is Inactive.
            val currentPlanState = PlanRepository.getCurrentPlan()?.plan?.planState ?: PlanState.Inactive.value
            // Activated needs the plan state to match Activated ignoring case and, outside
            // subscription mode, an end date of today or later; any other non-inactive state
            // becomes Expired.
            planStatus = if(isPlanActive(currentPlanState,endDate,nowDate,isSubscriptionMode)){
                PlanState.Activated
            }else{
                if(currentPlanState.equals(PlanState.Inactive.value,true)){
                    PlanState.Inactive
                }else{
                    PlanState.Expired
                }
            }
        }

    }

    /**
     * Shared entry point for all three observers; it always ends with buildMenu publishing a fresh
     * list on menuState.
     */
    private fun refresh(){
        updatePlanStatus()
        loadProfile()
    }

    /**
     * ShouldPurchase falls through to the empty string.
     */
    fun getPlanStatusTitle():String{
        return  when(planStatus){
            PlanState.Inactive -> app.getString(R.string.in_active_plan)
            PlanState.Activated ->app.getString(R.string.active_plan)
            PlanState.Expired ->app.getString(R.string.complete_plan)
            else ->""
        }
    }

    /**
     * With no start date the no-active-plan text is returned; otherwise the start is shown as day
     * and month, and the end is the given endDate or, if none, the inclusive last day start +
     * duration - 1, so a 30-day plan starting on day 1 ends on day 30.
     */
    private fun formatDateRange(endDate:String?, planDuration:Int, startDate:String?):String{
        if(startDate == null){
            return app.getString(R.string.no_active_plan)
        }

        val calendar = Calendar.getInstance()
        val start = DateHelper.parseDate(startDate, "yyyyMMdd")
        calendar.time = start

        var endDateLabel :String?= ""
        val from: String? = DateHelper.formatDateWith(DateHelper.parseDate(startDate, "yyyyMMdd"), "dd MMM")

        calendar.add(Calendar.DATE,planDuration-1)
        endDateLabel = if(endDate!=null){
            DateHelper.formatDateWith(DateHelper.parseDate(endDate, "yyyyMMdd"), "dd MMM yyyy")
        }else{
            DateHelper.formatDateWith(calendar.time, "dd MMM yyyy");
        }
        val to = endDateLabel

        return "$from - $to"


    }
    /**
     * Empty or null state gives the pending label; otherwise the shifted end is compared with
     * today truncated to midnight by formatting and reparsing as yyyyMMdd, and "ACTIVE PLAN" holds
     * only while that end is strictly after today. It reads the startDate field, so loadProfile
     * must have set it.
     */
    private fun planStatusLabel(planState: String?, duration: Int):String{

        if(TextUtils.isEmpty(planState)){
            return  "PENDING PLAN ACTIVATION"
        }else{
            val endDate = DateHelper.shiftDate(DateHelper.parseDate(startDate, "yyyyMMdd"),duration)
            val ct  = DateHelper.parseDate(DateHelper.formatCurrentDate("yyyyMMdd"),"yyyyMMdd")
            return if(endDate > ct ) {
                "ACTIVE PLAN"
            }else{
                "PLAN COMPLETED"
            }
        }

    }

    @JvmName("menuState")
    private fun getMenuState(): MediatorLiveData<app.data.Resource<List<Cell>>> {
        return menuState
    }
    @JvmName("planListState")
    private fun getPlanListState(): MediatorLiveData<app.data.Resource<Boolean>> {
        return planListState
    }

    @JvmName("menuItems")
    fun getMenuItems():LiveData<app.data.Resource<List<Cell>>> {
        return menuItems
    }

    fun getApp(): Application{
        return app
    }


    @JvmName("menuList")
    private fun getMenuList():MutableList<Cell>{
        return menuList
    }

    /**
     * Comes from UserRepository rather than the loaded plan, so it can differ from the duration
     * field used in the header.
     */
    fun getPlanDays():Int{
        return UserRepository.getPlanDuration()
    }
   fun getPlanStatus():PlanState{
        return planStatus
    }

    /**
     * Reads the lateinit fields, so it throws if called before loadProfile has run.
     */
    fun getHeaderDetails() =
        UserProfileHeaderDetails(
            userName = name,
            email = email,
            duration = duration,
            durationType = durationType,
            picUrl = picUrl,
            imageData = imageData,
            downloadRef = imageRef,
            dateRange = dateRange,
            planState = planStatusLabel(planState, duration)
        )

    fun logoutResult(): LiveData<Resource<Boolean>> = logout

    private val passwordChange = MutableLiveData<Resource<ChangePasswordResponse>>()

    fun passwordChangeResult(): LiveData<Resource<ChangePasswordResponse>> = passwordChange

    // Changes the signed-in user's password on the backend; token is the user's Firebase ID token.
    fun changePassword(token: String, oldPwd: String, newPwd: String) {
        launch {
            val request = ChangePasswordRequest(BackendSettings.cid("example_app"), oldPwd, newPwd)
            when (val result = safeApiCall(authRepository.changePassword(token, request))) {
                is ApiResult.ApiSuccess -> passwordChange.value = Resource(result.data)
                is ApiResult.ApiError -> passwordChange.value = result.toFailureDataState()
            }
        }
    }


    private var packSourceAttached = false

    /**
     * The source is attached only once, and nothing happens when the
     * repository returns no pack LiveData.
     */
    fun observePacks(){
        if(!packSourceAttached) {
            val list = PackRepository.observeCurrentPacks() ?:return
            packSourceAttached = true
            getPlanListState().addSource(list) {
                // Success is reduced to a Boolean via hasActivePacks; any failure is converted to
                // a failure state.
                if (it.isSuccessful) {
                    getPlanListState().value = Resource.Success(hasActivePacks(it.data))
                } else {
                    getPlanListState().setValue(it.error.toFailureDataState())
                }
            }
        }

    }

    /**
     * Subscription purchases report renewal or cancellation when the subscription is Active or
     * Cancelled; other subscription states fall back to the user's end date. Non-subscription
     * users get the plain start-to-end range built from the user's dates and getPlanDays.
     */
    fun getPlanValidity():String{
        val content = UserRepository.requireCurrentUser()
        val purchaseMode = content.user.currPurchase?.pack?.mode
        if(purchaseMode=="subscription" ){
            if(content.user.subscription?.status== SubscriptionStatus.Active.value){
                val date = content.user.subscription?.renewsOn?.let{ it.convertISODate() }
                val renewOn = DateHelper.formatDateWith( date,"dd MMM yyyy") ?: ""
                return app.resources.getString(R.string.renews_on,renewOn)
            }else if(content.user.subscription?.status== SubscriptionStatus.Cancelled.value){
                val cancelledOn = content.user.subscription?.cancelledOn?.let{ it.convertISODate() }
                val cancelledOn1 =DateHelper.formatDateWith( cancelledOn,"dd MMM yyyy") ?: ""
                return app.resources.getString(R.string.cancelled_on,cancelledOn1)

            }
            val endDate = content.user.endDate
            val nowDate = DateHelper.formatDateWith(Date(),"yyyyMMdd")
            // A missing end date becomes 0 and so reads as expired; an end date equal to today
            // still counts as valid because of the >= comparison.
            val status:Boolean = (endDate?.let{ NumberUtils.toSafeLong(it) }?: 0L) >= (nowDate?.toLong() ?:0L)
            val ed = DateHelper.formatDateWith(DateHelper.parseDate(endDate.orEmpty(), "yyyyMMdd"), "dd MMM yyyy") ?: ""
            return if(status){
                app.resources.getString(R.string.expires_on,ed)
            }else{
                app.resources.getString(R.string.expired_on,ed)
            }

        }else {
            return formatDateRange(content.user.endDate,getPlanDays(),content.user.startDate)
        }
    }
    /**
     * Defaults to false when the flag was never stored; buildMenu uses it to decide on the
     * change-password row.
     */
    fun isEmailPasswordUser(): Boolean {
        return appPreferences.sharedPreferences.getBoolean("user_email_password_based",false)
    }

    /**
     * Title priority is the purchased pack, then the assigned pack, then "Custom Plan", which is
     * also used when either pack lacks a title.
     */
    fun getPlanTitle():String{
        val content = UserRepository.getCurrentUser()
        return if(UserRepository.isCurrentUserInitialized() && content?.user?.currPurchase != null){
            content?.user?.currPurchase?.pack?.title ?: "Custom Plan"
        }else if(UserRepository.isCurrentUserInitialized() && content?.user?.plan_assign != null){
            content?.user?.plan_assign?.pack?.title ?: "Custom Plan"
        }else{
            "Custom Plan"
        }
    }

    /**
     * Removing the user source before re-adding lets this run more than once; the trainer source
     * is re-added with the same observer instance, and MediatorLiveData ignores a repeated
     * source-and-observer pair.
     */
    fun observeProfile(){
        menuState.removeSource(UserRepository.getUserLiveData())

        menuState.addSource(UserRepository.getUserLiveData(),sessionObserver)
        val trainer = TrainerRepository.loadCurrentTrainer()
        if(trainer!=null)
            menuState.addSource(trainer,trainerObserver)
    }

    fun logout() {
        // Runs on Main because assigning LiveData.value is only allowed on the main thread; true
        // is published after UserRepository.logout returns.
        viewModelScope.launch(Dispatchers.Main){
            UserRepository.logout(getApp())
            logout.value = Resource(true)
        }
    }

    /**
     * Duration type defaults to an empty string when the session has none.
     */
    fun getDurationPair():Pair<String,Int>{
        val userSession = UserRepository.requireCurrentUser().user
        return Pair(userSession.durationType?:"",getPlanDays())
    }

    fun getPlanObserver():PlanObserver{
        return planObserver
    }
   /**
    * Tolerates an uninitialized UserRepository and a missing plan by falling back to empty values,
    * a duration of 0 and the no-active-plan range. A blank or whitespace-only name is shown as "No
    * Name".
    */
   private fun loadProfile(){
       val session = if(UserRepository.isCurrentUserInitialized()) UserRepository.getCurrentUser() else null
       val currentPlan = PlanRepository.getCurrentPlan()
       val userSession = session?.user
       this.name = userSession?.profile?.name ?: ""
       if(this.name.trim().isEmpty()){
           this.name = "No Name"
       }
       this.email = userSession?.profile?.email ?: ""
       this.picUrl = userSession?.profile?.image
        this.imageData = userSession?.profile?.imageData
        // Any non-null picUrl, even an empty one, produces a storage reference in the profile
        // folder.
        this.imageRef = if(picUrl!=null){
            StorageReferences.getUploadReference(StorageFolder.PROFILE, picUrl?: "", false)
        }else{
            null
        }
       val plan = currentPlan?.plan
        this.duration = plan?.planDuration ?: 0
       this.dateRange = formatDateRange(userSession?.endDate,this.duration,plan?.startDate)
       Logger.log("**DATE-RANGE=="+dateRange)
       this.durationType = plan?.durationType ?: ""
       this.planState = plan?.planState ?: ""
       this.startDate = plan?.startDate?: ""
       getMenuList().clear()
       buildMenu()
   }

    /**
     * In subscription mode only the plan state counts; otherwise the end date must also be today
     * or later, and a missing end date counts as 0, making the plan inactive.
     */
    private fun isPlanActive(planState:String?,endDate:String?,nowDate:String,isSubscriptionMode:Boolean):Boolean{
        return if (isSubscriptionMode) {
            planState.equals(PlanState.Activated.value, true)
        } else {
            (planState.equals(PlanState.Activated.value, true) && (endDate
                ?.let{ NumberUtils.toSafeLong(it) }?: 0L) >= nowDate.toLong())
        }
    }

    /**
     * Rows come in a fixed order, each tagged with its ProfileMenuItem ordinal. The About title
     * gets the trainer's name appended when one exists, Explore plans appears only when the
     * trainer has payment_enabled_android set to true, and Change password appears only for
     * email-password users.
     */
    private fun buildMenu(){
        val arrowIcon = R.drawable.ic_arrow_right
        getMenuList().add(TitledSpinnerCell(app.resources.getString(R.string.my_profile),R.drawable.ic_my_profile, arrowIcon,ProfileMenuItem.MY_PROFILE.ordinal))
        getMenuList().add(TitledSpinnerCell(app.resources.getString(R.string.measurements),R.drawable.ic_measurements, arrowIcon,ProfileMenuItem.MEASUREMENTS.ordinal))
        getMenuList().add(TitledSpinnerCell(app.resources.getString(R.string.unit_system),R.drawable.ic_unit_system, arrowIcon,ProfileMenuItem.SETTINGS.ordinal))
        getMenuList().add(TitledSpinnerCell(app.resources.getString(R.string.google_fit),R.drawable.ic_google_fit, R.drawable.ic_google_fit_arrow,ProfileMenuItem.GOOGLE_FIT.ordinal))
        getMenuList().add(SeparatorCell(25,true))
        val currentTrainer = TrainerRepository.getCurrentTrainer()?.trainer
        val trainerProfile = currentTrainer?.profile
        val trainerTitle = trainerProfile?.name?.let{ app.resources.getString(R.string.about)+" "+it}?: app.resources.getString(R.string.about)
        getMenuList().add(TitledSpinnerCell(trainerTitle,R.drawable.ic_about, arrowIcon,ProfileMenuItem.TRAINER_PROFILE.ordinal,showDivider = true))
        if(currentTrainer?.payment_enabled_android==true){
            getMenuList().add(TitledSpinnerCell(app.resources.getString(R.string.explore_plans),R.drawable.ic_explore_plans, arrowIcon,ProfileMenuItem.EXPLORE_PLANS.ordinal,showArrow = false))
        }
        getMenuList().add(SeparatorCell(25,true))
        getMenuList().add(TitledSpinnerCell(app.resources.getString(R.string.rate_app),R.drawable.ic_rate_app, arrowIcon,ProfileMenuItem.RATE_APP.ordinal))
        getMenuList().add(TitledSpinnerCell(app.resources.getString(R.string.share_app),R.drawable.ic_share, arrowIcon,ProfileMenuItem.SHARE.ordinal,showDivider = false))
        getMenuList().add(SeparatorCell(25,true))
        if(isEmailPasswordUser()) {
            getMenuList().add(
                TitledSpinnerCell(
                    app.resources.getString(R.string.change_password), R.drawable.ic_change_password, arrowIcon,
                    ProfileMenuItem.CHANGE_PASSWORD.ordinal, showDivider = true
                )
            )
        }
        getMenuList().add(TitledSpinnerCell(app.resources.getString(R.string.logout),R.drawable.ic_logout, R.drawable.ic_logout_arrow, ProfileMenuItem.LOGOUT.ordinal,showArrow = false,showDivider = false))
        getMenuList().add(FooterCell(ProfileFooter(leftText = app.resources.getString(R.string.footer_title), rightText = app.getString(R.string.version_label, "1.1.00"))))
        // This is the publish the screen observes; it sends the list that was just rebuilt.
        getMenuState().value = Resource.Success(getMenuList())
    }

   // True when at least one active pack has an active price option
   private fun hasActivePacks(data:List<PackItem>?):Boolean{

        // A pack qualifies only when it is active and has at least one active price option.
        val enabledPacks = data?.mapNotNull {  item ->
            val pack = item.pack
            if(pack.active==true && pack.price_opts?.isNotEmpty() == true && pack.price_opts?.any{it.active == true}==true){
                item
            }else{
                null
            }
        }
        // A null pack list returns false immediately.
        return (enabledPacks ?: return false).isNotEmpty()
    }

    /**
     * The same mediator that observePacks fills.
     */
    @JvmName("activeState")
    fun getActiveState() :LiveData<app.data.Resource<Boolean>>{
        return activeState
    }

    //UserRepository
    inner class SessionObserver: androidx.lifecycle.Observer<app.data.Resource<UserSession>> {
        /**
         * On success it refreshes and attaches the active-plan source with the single shared
         * planObserver; null or failed results leave the last menu in place.
         */
        override fun onChanged(result: Resource<UserSession>?) {
            if(result?.isSuccessful == true){
                refresh()
                PlanRepository.loadActivePlan()?.let { menuState.addSource(it, getPlanObserver()) }
            }
        }
    }

    //PlanRepository
    inner class PlanObserver : androidx.lifecycle.Observer<app.data.Resource<PlanWrapper>>{

        /**
         * Plan updates rebuild the whole profile through refresh; failures are ignored.
         */
        override fun onChanged(result: Resource<PlanWrapper>?) {
            if(result?.isSuccessful == true){
                refresh()
            }
        }
    }

    //TrainerRepository
    inner class TrainerObserver : androidx.lifecycle.Observer<app.data.Resource<TrainerInfo>>{

        /**
         * Trainer changes rebuild the menu so the About title and the Explore plans row follow the
         * current trainer.
         */
        override fun onChanged(result: Resource<TrainerInfo>?) {
            if(result?.isSuccessful == true){
                refresh()
            }
        }

    }

    /**
     * Snapshot for the profile header; planState holds the label text from planStatusLabel, not
     * the raw plan state.
     */
    data class UserProfileHeaderDetails(
        var userName:String = "",
        var email:String = "",
        var duration:Int = 0,
        var durationType:String = "",
        var dateRange:String = "",
        val picUrl:String?= "",
        val imageData:String?="",
        val downloadRef:StorageReference?=null,
        var planState:String? = null
    )
}
