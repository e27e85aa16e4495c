/*
 * Shows the user's training plan as a swipeable pager of days with a calendar strip above it, or
 * an error panel with one action button when no usable plan is available. After viewInitialization
 * registers the listeners and the pager, the planData observer sends each result to
 * handlePlanResult. That method picks a PlanState and calls showPlan and updateForState, and the
 * dotData observer fills the calendar. Page swipes and calendar date picks keep the pager,
 * calendar and header labels in step. planStartDate is set only by showPlan and is force-unwrapped
 * by the dot observer and onDateSelected, so both rely on showPlan having run first.
 */
package com.seltafen.fitness.ui.home.day

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.DialogBuilder
import com.seltafen.fitbud.data.Plan
import com.seltafen.fitbud.data.PlanState
import com.seltafen.fitness.chat.ChatFragment
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.home.week.WeekPagerAdapter
import com.seltafen.fitness.ui.livesession.LiveSessionActivity
import com.seltafen.fitness.ui.pack.PackPurchaseActivity
import com.seltafen.home.calendar.CalendarEventListener
import com.seltafen.home.viewmodel.PlanDataResource
import com.pdora.app.BuildConfig
import com.pdora.app.R
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.navigation.FragmentNavigator.Companion.openFragment
import com.seltafen.base.core.BaseActivity
import app.data.Resource
import app.data.Resource as OperationResult
import app.checkin.CheckInManager
import app.profile.model2.DurationUnit
import app.profile.model2.DurationUnit as SubscriptionDurationUnit
import app.repository.PlanRepository
import app.repository.TrainerRepository
import app.repository.UserRepository
import app.sync.model.UserSession
import app.units.AnalyticsHelper as AnalyticsTracker
import app.home.ui.UnreadMessagesFragment
import app.util.toSafeLong
import app.util.toggleVisibility
import kotlinx.android.synthetic.main.fragment_home_pager.*
import kotlinx.android.synthetic.main.layout_error.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * Registers itself as the click listener for the chat, live-session, header and retry views. It
 * also serves as the calendar's listener for date and week changes, and as the FragmentNavigator
 * used to open the chat screen.
 */
class HomePlanFragment : UnreadMessagesFragment(), FragmentNavigator, View.OnClickListener, CalendarEventListener {

    /**
     * setupViewPager creates this adapter. viewInitialization calls setupViewPager before
     * observeViewModel, so the adapter exists before showPlan or the unreadFlagState observer
     * touch it.
     */
    private lateinit var homeViewPagerAdapter: WeekPagerAdapter

    /**
     * Set by the purchase button and cleared once a Success or Failure arrives, so the purchase
     * observer navigates only after a user tap and not on any other emission.
     */
    private var purchaseRequested = false
    /**
     * Set by the live-session icon click and cleared on the first Success or Failure, in the same
     * way as purchaseRequested.
     */
    private var liveSessionRequested = false
    /**
     * Makes the dotData observer build the calendar with setCalendarData only once. Later
     * emissions only refresh week dots.
     */
    private var calendarShown = false

    /**
     * Today as yyyyMMdd, set in viewInitialization. It is compared as a string with startDate, and
     * fixed-width yyyyMMdd strings sort in date order.
     */
    private lateinit var currentDate: String
    /**
     * Starts as Inactive and is reassigned by handlePlanResult. onDateSelected reads it to hide
     * the Today button during grace.
     */
    private var planState = PlanState.Inactive
    /**
     * Assigned only on a successful plan result, from the plan's startDate.
     */
    private lateinit var startDate: String
    /**
     * Null until showPlan parses the plan start. dateForOffset falls back to the epoch while it is
     * null.
     */
    private var planStartDate: Date? = null

    override fun getLayoutRes(): Int
        = R.layout.fragment_home_pager



    /**
     * Shows the HomeActivity container that openChat hides, so coming back to this fragment
     * restores it. Assumes the host is a HomeActivity, as the cast requires.
     */
    override fun onStart() {
        super.onStart()
        (activity as HomeActivity).showFragmentContainer()
    }

    /**
     * Wires the header, chat and live-session clicks and the calendar callbacks. The retry
     * button's listener here is later replaced by the show* methods, which set their own handler.
     */
    private fun setListeners() {
        ivChat.setOnClickListener(this)
        ivLiveSession.setOnClickListener(this)
        viewHeader.setOnClickListener(this)
        calendar_view.setCalendarEventListener(this)

        layout_error.btn_retry.setOnClickListener(this@HomePlanFragment)

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // The page position is the zero-based day index from plan start, so it goes to the
            // view model and to the calendar so both follow a swipe.
            override fun onPageSelected(position: Int) {
                viewModel.onPageChanged(position)
                calendar_view.selectDate(position)
            }
        })
    }

    /**
     * Keeps one neighbouring page alive on each side. The adapter uses childFragmentManager, so
     * the day pages live inside this fragment's lifecycle.
     */
    private fun setupViewPager() {
        viewpager.offscreenPageLimit = 1
        homeViewPagerAdapter = WeekPagerAdapter(childFragmentManager)
        viewpager.adapter = homeViewPagerAdapter
    }

    /**
     * Converts planDays into the user's duration unit with integer division. For example, 28 days
     * with WEEK gives 4 on the week plural, and 45 days with MONTH gives 1 because the remainder
     * is dropped. An unknown unit shows the raw day count followed by the durationType text.
     */
    private fun setDurationText(data: UserSession) {
        val errorView = layout_error
        if (data.user.durationType == DurationUnit.DAYS.value) {
            errorView.tv_plan_duration.text = errorView.resources.getQuantityString(R.plurals.day_data_plurals,
                    viewModel.planDays(), viewModel.planDays().toString())
        } else if (data.user.durationType == DurationUnit.WEEK.value) {
            errorView.tv_plan_duration.text = errorView.resources.getQuantityString(R.plurals.week_data_plurals, (viewModel.planDays() / 7), (viewModel.planDays() / 7).toString())
        } else if (data.user.durationType == DurationUnit.MONTH.value) {
            errorView.tv_plan_duration.text = errorView.resources.getQuantityString(R.plurals.month_data_plurals, (viewModel.planDays() / 30), (viewModel.planDays() / 30).toString())
        } else {
            errorView.tv_plan_duration.text = viewModel.planDays().toString() + " " + data.user.durationType

        }
    }

    /**
     * A negative offset is clamped to 0, so the result is never before the plan start. An offset
     * of 9 gives the date nine days after planStartDate, formatted as yyyyMMdd, or an empty string
     * if formatting returns null.
     */
    private fun dateForOffset(offset: Int): String {
        val safe = if (offset < 0) 0 else offset
        return DateHelper.formatDate(DateHelper.shiftDate(planStartDate ?: Date(0L), safe), "yyyyMMdd").orEmpty()
    }

    /**
     * The dialog cannot be dismissed. Its only button closes the host activity and then sends the
     * user to the store listing.
     */
    private fun showForceUpdateDialog() {
        DialogBuilder.apply {
            setTitle(getString(R.string.force_update_title))
            setMessage(getString(R.string.force_update_message))
            setPositiveButton(getString(R.string.force_update_btn_name)) {
                activity?.finish()
                openPlayStore()
            }
            setCancelable(false)
            show(childFragmentManager)
        }
    }

    /**
     * Tries the store app's market URI first. If no activity handles it, the
     * ActivityNotFoundException sends the same listing to the web URL instead. NO_HISTORY keeps
     * the store out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate
     * task.
     */
    private fun openPlayStore() {
        val uri = Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        try {
            startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)))
        }

    }

    /**
     * Maps the plan's subscription period to a fixed label. Any other value falls back to the
     * duration-based text from setDurationText.
     */
    private fun setSubscriptionText(data: UserSession, plan: Plan) {
        val errorView = layout_error
        if (plan.subs_duration_type == SubscriptionDurationUnit.WEEK.value) {
            errorView.tv_plan_duration.text = getString(R.string.weekly_sub)
        } else if (plan.subs_duration_type == SubscriptionDurationUnit.MONTH.value) {
            errorView.tv_plan_duration.text = getString(R.string.monthly_sub)
        } else if (plan.subs_duration_type == SubscriptionDurationUnit.QUARTER.value) {
            errorView.tv_plan_duration.text = getString(R.string.quarterly_sub)
        } else if (plan.subs_duration_type == SubscriptionDurationUnit.YEAR.value) {
            errorView.tv_plan_duration.text = getString(R.string.yearly_sub)
        } else {
            setDurationText(data)
        }
    }

    /**
     * Asks the view model to refresh the purchase status, then observes it. Success with true
     * opens pack purchase, and Success with false or a Failure opens chat. Other result kinds
     * leave purchaseRequested set and do nothing, so the next Success or Failure still acts.
     */
    private fun observePurchaseStatus() {
        viewModel.refreshPurchase()
        viewModel.purchaseStatus().observe(viewLifecycleOwner, Observer { result ->
            if (purchaseRequested) {
                when (result) {
                    is OperationResult.Success -> {
                        purchaseRequested = false
                        if (result.data) openPackPurchase() else openChat()
                    }

                    is OperationResult.Failure -> {
                        purchaseRequested = false
                        openChat()
                    }
                }
            }
        })
    }

    private fun openPackPurchase() {
        startActivity(Intent(requireActivity(), PackPurchaseActivity::class.java))
    }

    /**
     * Logs the chat click with empty parameters and puts ChatFragment into fl_content. It then
     * hides the home container and the check-in banner, which onStart shows again when this
     * fragment returns.
     */
    private fun openChat() {
        val params = hashMapOf<String, String>()
        AnalyticsTracker.logEvent("click_chat_button", params)
        openFragment(requireActivity() as BaseActivity<*>, R.id.fl_content, ChatFragment())
        (activity as HomeActivity).hideFragmentContainer()
        (activity as HomeActivity).hideCheckInBanner()
    }

    /**
     * Gated by liveSessionRequested. A Success passes its Boolean on as the booking flag, and a
     * Failure still opens the live-session screen without booking.
     */
    private fun observeLiveSession() {
        viewModel.liveSessionStatus().observe(viewLifecycleOwner, Observer { result ->
            if (liveSessionRequested) {
                when (result) {
                    is OperationResult.Success -> {
                        liveSessionRequested = false
                        openLiveSession(result.data)
                    }

                    is OperationResult.Failure -> {
                        liveSessionRequested = false
                        openLiveSession()
                    }
                }
            }
        })
    }

    /**
     * The booking_available extra defaults to false, which is what the failure path uses.
     */
    private fun openLiveSession(hasBookingAuthority: Boolean = false) {
        val intent = Intent(requireActivity(), LiveSessionActivity::class.java)
        intent.putExtra("booking_available", hasBookingAuthority)
        startActivity(intent)
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and is
     * registered again on the next viewInitialization.
     */
    private fun observeViewModel() {
        viewModel.planData().observe(viewLifecycleOwner, Observer { planDataResult ->
            handlePlanResult(planDataResult)
        })

        viewModel.dotData().observe(viewLifecycleOwner, Observer { dotsDataResult ->
            if (dotsDataResult.isSuccessful) {
                if (!calendarShown) {
                    // Week number is startDayNumber / 7 + 1, so day 10 is week 2. The plan length
                    // is planDuration, else the number of weeks times 7, else 0. planStartDate
                    // must already be set by showPlan.
                    calendar_view.setCalendarData(viewModel.startDayNumber / 7 + 1, planStartDate!!, viewModel.planData().value?.data?.plan?.planDuration
                            ?: (viewModel.planData().value?.data?.plan?.weeks?.size?.times(7)
                                    ?: 0), dotsDataResult.data?.dotList, childFragmentManager)
                    calendar_view.selectDate(viewpager.currentItem)
                    calendarShown = true
                }
                // Week dots are refreshed only once the plan has started, meaning today is on or
                // after startDate.
                if (currentDate >= startDate) {
                    calendar_view.setWeekData(dotsDataResult.data?.index, dotsDataResult.data?.dotList)
                }

            }
        })

        // A true value shows the force-update dialog. The pager adapter is refreshed on every
        // emission, true or false.
        viewModel.unreadFlagState.observe(viewLifecycleOwner, Observer { showForceUpdate ->
            if (showForceUpdate)
                showForceUpdateDialog()
            homeViewPagerAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Turns one plan result into planState and the matching screen. progress_bar is hidden first,
     * whatever the outcome.
     */
    private fun handlePlanResult(data: Resource<PlanDataResource>?) {
        val user = UserRepository.requireCurrentUser().user
        val date = SimpleDateFormat("yyyyMMdd").format(Date())
        progress_bar.visibility = View.GONE

        if (data == null) {
            // No plan data: derive the state from the user's plan status and purchase
            var state = PlanState.Expired
            // With no data, the state stays Expired only if the user's stored status equals
            // Expired's value. Otherwise it becomes ShouldPurchase when there is neither a current
            // purchase nor an assigned plan, and Inactive when either exists.
            if (user.current_plan_status != state.value) {
                state = if (user.currPurchase == null && user.plan_assign == null) PlanState.ShouldPurchase else PlanState.Inactive
            }
            planState = state
            updateForState(state, null)
            return
        }

        if (data.isSuccessful) {
            // Requires a successful result to carry a plan with a startDate; the !! throws
            // otherwise.
            startDate = data.data?.plan?.startDate!!
            val isSubscription = user.currPurchase?.pack?.mode == "subscription"
            val planEndDate = user.endDate
            val currentPlanStatus = data.data?.plan?.planState ?: PlanState.Inactive.value
            // An active plan shows the pager and logs plan_available. A plan whose status is
            // Inactive (case-insensitive) shows nothing here and leaves the screen to
            // updateForState.
            if (isPlanActive(currentPlanStatus, planEndDate, date, isSubscription)) {
                    planState = PlanState.Activated
                    showPlan(data)
                    val params = hashMapOf<String, String>()
                    AnalyticsTracker.logEvent("plan_available", params)
                } else if (currentPlanStatus.equals(PlanState.Inactive.value, true)) {
                    planState = PlanState.Inactive
            } else {
                // Grace ends planDayCount plus planGracePeriod days after startDate. For a 28-day
                // plan with 3 grace days, that is day 31 after the start. If today is strictly
                // before that, the plan still shows in InGrace. A grace period of 0 always gives
                // Expired.
                val gracePeriod = TrainerRepository.getCurrentTrainer()?.trainer?.appConfig?.planGracePeriod ?: 0
                val graceEndDate = DateHelper.addDays(startDate, (data.data?.plan?.let { viewModel.planDayCount(it) } ?: 0) + gracePeriod)
                if (gracePeriod > 0 && graceEndDate.time > DateHelper.parseDate(date, "yyyyMMdd").time) {
                    planState = PlanState.InGrace
                    showPlan(data)
                } else {
                    planState = PlanState.Expired
                }
            }
        } else {
            // On failure planState is not changed, so updateForState below redraws the previous
            // state.
            Toast.makeText(requireActivity(), "Error occurred", Toast.LENGTH_LONG).show()
        }

        // screen_view is logged for every non-null result, whether it succeeded or failed.
        AnalyticsTracker.logEvent("screen_view", mapOf("screen_name" to "home"))
        updateForState(planState, data.data?.plan)
    }

    /**
     * Only Activated makes the live-session icon eligible to show. InGrace hides the error panel
     * but still hides the icon.
     */
    private fun updateForState(state: PlanState, plan: Plan?) {
        when (state) {
            PlanState.Activated -> {
                hideErrorLayout()
                updateLiveSessionIcon(true)
            }

            PlanState.InGrace -> {
                hideErrorLayout()
                updateLiveSessionIcon(false)
            }

            PlanState.Inactive -> {
                showInactivePlan(UserRepository.requireCurrentUser(), plan)
                updateLiveSessionIcon(false)
            }

            PlanState.Expired -> {
                showPlanCompleted()
                updateLiveSessionIcon(false)
            }

            PlanState.ShouldPurchase -> {
                showNoPlanPurchase(UserRepository.requireCurrentUser())
                updateLiveSessionIcon(false)
            }
        }
    }

    /**
     * Subscriptions depend only on the status string. Other plans also need the yyyyMMdd end date,
     * read as a number, to be on or after today. A null end date becomes 0 and fails that check.
     * Status matching ignores case.
     */
    private fun isPlanActive(currentPlanStatus: String?, planEndDate: String?, today: String, isSubscription: Boolean): Boolean {
        return if (isSubscription) {
            currentPlanStatus.equals(PlanState.Activated.value, true)
        } else {
            val active = currentPlanStatus.equals(PlanState.Activated.value, true)
            val withinEndDate = (planEndDate?.toSafeLong() ?: 0L) >= today.toLong()
            active && withinEndDate
        }
    }

    private fun showPlan(data: Resource<PlanDataResource>) {
        val weekThreshold = TrainerRepository.getCurrentTrainer()?.trainer?.appConfig?.weekThresholdLimit
                ?: 1
        // The pager shows weekThresholdLimit + 1 weeks, so the default of 1 gives 2 visible weeks.
        val threshold = weekThreshold + 1
        data.data?.let { resource ->
            resource.plan?.let { plan ->
                if (viewModel.documentReference != null) {
                    // Weeks reach the adapter only when viewModel.documentReference is non-null
                    // and the plan has a weeks list.
                    plan.weeks?.let { weeks ->
                        homeViewPagerAdapter.setWeeks(viewModel.planDayCount(plan), weeks,
                                viewModel.startDayNumber, visibleWeeks = threshold)
                    }
                }
            }
        }

        // Calculate the current date to set the progress in calendar
        if (data.data?.plan?.startDate != null && PlanRepository.resolveDuration() != null) {
            // The calendar part runs only when the plan has a startDate and
            // PlanRepository.resolveDuration() is non-null. This is also the only place that sets
            // planStartDate.
            planStartDate = DateHelper.parseDate(data.data?.plan?.startDate!!, "yyyyMMdd")
            data.data?.plan?.let { plan ->
                val totalDays = viewModel.planDayCount(plan)
                val dayOffset = viewModel.startDayNumber
                // Clamps the current day to the last plan day. With totalDays 28 and
                // startDayNumber 30, progress is 27. That gives week 27 / 7 + 1 = 4 and day
                // position 27 % 7 = 6, which onDateSelected labels Day 7.
                val currentProgress = if (dayOffset > (totalDays - 1)) totalDays - 1 else viewModel.startDayNumber
                calendar_view.setCalendarData(currentProgress / 7 + 1, planStartDate!!, totalDays, data.data?.dotList, childFragmentManager)
                onDateSelected(currentProgress % 7, dateForOffset(currentProgress))
            }
        }
    }

    /**
     * The end date is inclusive, start plus durationDays - 1, so a 28-day range ends 27 days after
     * its start. A null start returns the no-active-plan text instead of a range.
     */
    private fun formatDateRange(startDate: String?, durationDays: Int): String {
        if (startDate == null) return getString(R.string.no_active_plan)
        val cal = Calendar.getInstance()
        cal.time = DateHelper.parseDate(startDate, "yyyyMMdd")
        val start = DateHelper.formatDate(cal.time, "dd MMM")
        cal.add(Calendar.DAY_OF_MONTH, durationDays - 1)
        val end = DateHelper.formatDate(cal.time, "dd MMM yyyy")
        return "$start - $end"
    }

    override fun onWeekChanged(weekNo: Int) {
        tv_week.text = getString(R.string.text_week_number, weekNo)
    }

    /**
     * The badge hides for zero or negative counts. formatCount sets the text either way.
     */
    override fun onUnreadCountChanged(count: Long) {
        tvUnreadCount.visibility = if (count <= 0L) View.GONE else View.VISIBLE
        tvUnreadCount.text = formatCount(count)
    }

    override fun refreshMessageList() {
    }

    /**
     * The Today button appears only outside grace, when the chosen date is not today and the plan
     * has already started. That start check force-unwraps planStartDate.
     */
    override fun onDateSelected(dayPosition: Int, date: String) {
        tvToday.toggleVisibility(planState != PlanState.InGrace && DateHelper.today("yyyyMMdd") != date
                && (Date().time >= planStartDate!!.time))
        if (DateHelper.today("yyyyMMdd") == date)
            tv_date.text = getString(R.string.today_date, DateHelper.convertFormat("yyyyMMdd", "dd MMM", date)?.toUpperCase(Locale.getDefault()))
        else
            tv_date.text = DateHelper.convertFormat("yyyyMMdd", "dd MMM", date)?.toUpperCase(Locale.getDefault())

        // dayPosition is zero-based, so 0 gives Day 1, and max keeps the label at 1 or more.
        tv_day.text = dayLabel(max(1, dayPosition + 1))

        // Moves the pager without animation, and only when it is not already on that day's page.
        if (viewpager.currentItem != dayIndex(date)) {
            viewpager.setCurrentItem(dayIndex(date), false)
        }
    }

    private fun dayLabel(day: Int) = getString(R.string.day_no, day)

    /**
     * The day count from CheckInManager.daysBetween, minus one, is used as the pager position. It
     * depends on planStartDate being set.
     */
    private fun dayIndex(date: String): Int {
        return CheckInManager.daysBetween(date, DateHelper.formatDate(planStartDate, "yyyyMMdd"), "yyyyMMdd") - 1
    }

    private fun hideErrorLayout() {
        layout_error.visibility = View.GONE
    }

    /**
     * Subscription wording is used only when the current pack mode is subscription and the plan
     * has a non-empty subs_duration_type. Otherwise the duration-based text is shown.
     */
    private fun showInactivePlan(data: UserSession?, plan: Plan?) {
        val errorView = layout_error
        errorView.visibility = View.VISIBLE
        if (data != null) {
            if (data.user.currPurchase?.pack?.mode.equals("subscription") &&
                    (plan != null) && (plan.subs_duration_type != null) && plan.subs_duration_type!!.isNotEmpty()) {
                setSubscriptionText(data, plan)
            } else {
                setDurationText(data)
            }
            val date = DateHelper.formatDate(Date(), "yyyyMMdd")
            val dateLong = date?.toLongOrNull() ?: 0L
            val startDateLong = data.user.startDate?.toLongOrNull() ?: 0L
            // Both dates are compared as yyyyMMdd numbers. A missing user start date becomes 0,
            // which gives Scheduled start.
            val dateText = if (dateLong > startDateLong) "Scheduled start" else "Starts"
            errorView.tv_start_date.text = "$dateText - ${DateHelper.convertFormat("yyyyMMdd", "dd MMM yyyy", data.user.startDate)}"
        } else {
            // With no session, the no-plan title is shown at 0.8 size and the start-date line is
            // cleared.
            errorView.tv_plan_duration.text = SpannableString(getString(R.string.title_home_no_plan_selected)).apply { setSpan(RelativeSizeSpan(0.8f), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE) }
            errorView.tv_start_date.text = ""
        }
        errorView.tv_subtitle.visibility = View.VISIBLE
        errorView.tv_title.text = getString(R.string.title_home_plan_being_created)
        errorView.tv_subtitle.text = getString(R.string.subtitle_home_plan_being_created)
        errorView.btn_retry.visibility = View.VISIBLE
        errorView.btn_retry.text = getString(R.string.contact_trainer)
        // Replaces the retry button's default handler, so contact trainer opens chat.
        errorView.btn_retry.setOnClickListener {
            openChat()
        }
    }

    private fun showNoPlanPurchase(data: UserSession) {
        val errorView = layout_error
        errorView.visibility = View.VISIBLE
        errorView.tv_plan_duration.text = SpannableString(getString(R.string.title_home_no_plan_selected)).apply { setSpan(RelativeSizeSpan(0.8f), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE) }
        val date = DateHelper.convertFormat("yyyyMMdd", "dd MMM yyyy", data.user.startDate) ?: ""
        // The start-date line is set only when the user's start date converts to a non-empty
        // string. Otherwise it keeps its previous text.
        if (date.isNotEmpty()) {
            errorView.tv_start_date.text = getString(R.string.subtitle_home_no_plan_selected, date)
        }
        errorView.tv_subtitle.visibility = View.VISIBLE
        errorView.btn_retry.visibility = View.VISIBLE
        // When in-app payment is enabled for Android, the button starts the gated purchase flow.
        // Otherwise it falls back to contacting the trainer.
        if (TrainerRepository.getCurrentTrainer()?.trainer?.payment_enabled_android == true) {
            errorView.tv_title.text = getString(R.string.title_home_no_plan_purchase_purchase)
            errorView.tv_subtitle.text = getString(R.string.subtitle_home_no_plan_purchase_purchase)
            errorView.btn_retry.text = getString(R.string.title_home_explore_plan)
            errorView.btn_retry.setOnClickListener {
                purchaseRequested = true
                observePurchaseStatus()
            }
        } else {
            errorView.tv_title.text = getString(R.string.title_home_no_plan_purchase)
            errorView.tv_subtitle.text = getString(R.string.subtitle_home_no_plan_purchase)
            errorView.btn_retry.text = getString(R.string.contact_trainer)
            errorView.btn_retry.setOnClickListener {
                openChat()
            }
        }
    }

    private fun showPlanCompleted() {
        val errorView = layout_error
        errorView.visibility = View.VISIBLE
        errorView.tv_plan_duration.text = SpannableString(getString(R.string.title_home_plan_complete)).apply { setSpan(RelativeSizeSpan(0.8f), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE) }
        // Reads the plan from PlanRepository, not from the latest result. For example,
        // planDuration 60 with MONTH gives 60 / 30 = 2 on the month plural.
        val durationType = PlanRepository.getCurrentPlan()?.plan?.durationType
        val durationInt = PlanRepository.getCurrentPlan()?.plan?.planDuration
        val subTitle = when {
            durationType == DurationUnit.DAYS.value -> {
                errorView.resources.getQuantityString(R.plurals.day_data_plurals, durationInt ?: 0,
                        (durationInt ?: 0).toString())
            }
            durationType == DurationUnit.WEEK.value -> {
                errorView.resources.getQuantityString(R.plurals.week_data_plurals, (durationInt?.div(7) ?: 0),
                        (durationInt?.div(7) ?: 0).toString())
            }
            durationType == DurationUnit.MONTH.value -> {
                errorView.resources.getQuantityString(R.plurals.month_data_plurals,
                        (durationInt?.div(30) ?: 0), (durationInt?.div(30) ?: 0).toString())
            }
            else -> {
                // An unknown unit joins the number and the unit with no space. A null duration
                // makes subTitle null, and then the date line is cleared.
                durationInt?.let { it.toString() + durationType }
            }
        }

        // append date range
        errorView.tv_start_date.text =
                if (subTitle != null) "$subTitle ${getString(R.string.bullet)} ${formatDateRange(PlanRepository.getCurrentPlan()?.plan?.startDate,
                        PlanRepository.getCurrentPlan()?.plan?.planDuration ?: 0)}" else null

        errorView.tv_title.visibility = View.VISIBLE
        errorView.tv_subtitle.visibility = View.VISIBLE
        errorView.btn_retry.visibility = View.VISIBLE
        errorView.tv_title.text = getString(R.string.title_home_plan_complete_sub)
        // Switches the panel icon to the no-progress image, which is set only in this state.
        errorView.defaultIcon.setImageResource(R.drawable.ic_no_progress)

        if (TrainerRepository.getCurrentTrainer()?.trainer?.payment_enabled_android == true) {
            errorView.tv_subtitle.text = getString(R.string.sub_title_home_plan_complete_purchase)
            errorView.btn_retry.text = getString(R.string.title_home_explore_plan)
            errorView.btn_retry.setOnClickListener {
                purchaseRequested = true
                observePurchaseStatus()
            }
        } else {
            errorView.tv_subtitle.text = getString(R.string.sub_title_home_plan_complete)
            errorView.btn_retry.text = getString(R.string.contact_trainer)
            errorView.btn_retry.setOnClickListener {
                openChat()
            }
        }
    }

    /**
     * The icon needs an active plan, video calls enabled for the trainer, and calls included in
     * either the current purchase pack or the assigned plan pack.
     */
    private fun updateLiveSessionIcon(planActive: Boolean) {
        if (planActive && TrainerRepository.getCurrentTrainer()?.trainer?.videoCall?.enable == true && (UserRepository.getCurrentUser()?.user?.currPurchase?.pack?.vid_call?.includes_calls == true
                        || UserRepository.getCurrentUser()?.user?.plan_assign?.pack?.vid_call?.includes_calls == true)) {
            ivLiveSession.visibility = View.VISIBLE
        } else ivLiveSession.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Order matters here: listeners and the adapter must exist before observers can fire, and
     * currentDate must be set before dot data is compared. progress_bar stays visible until the
     * first plan result.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        setListeners()
        setupViewPager()
        currentDate = DateHelper.today("yyyyMMdd")
        progress_bar.visibility = View.VISIBLE
        tvToday.setOnClickListener {
            // Jumps to today's page using the same offset as dayIndex, so it needs planStartDate
            // to be set.
            viewpager.currentItem = dayIndex(DateHelper.formatDate(Date(), "yyyyMMdd")!!)
        }
        observeViewModel()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivLiveSession -> {
                liveSessionRequested = true
                observeLiveSession()
            }
            R.id.ivChat -> {
                openChat()
            }
            R.id.viewHeader -> {
                // Tapping the header toggles the calendar between visible and gone.
                if (calendar_view.visibility == View.VISIBLE)
                    calendar_view.visibility = View.GONE
                else calendar_view.visibility = View.VISIBLE
            }
            // This case runs only until a show* method gives the retry button its own listener.
            R.id.btn_retry -> {
                openChat()
            }
        }
    }
}
