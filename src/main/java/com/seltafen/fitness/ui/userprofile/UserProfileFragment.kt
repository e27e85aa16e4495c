/*
 * Shows the signed-in user's profile screen: a header with name, email, avatar or initials and the
 * current plan, above a RecyclerView of menu cells. The base class delivers the cell list through
 * renderItems, which rebinds the header from the view model and repositories before it refreshes
 * the adapter. Taps come back through setOnCellClick as ProfileMenuItem ordinals and lead to
 * fragment navigation, dialogs, external intents, logout or a plan-state check. The
 * awaitingPlanUpdate flag gates the active-state observer so it navigates at most once per Explore
 * Plans tap. An event bus subscription, held between onStart and onStop, refreshes the list after
 * Google Fit access is revoked.
 */
package com.seltafen.fitness.ui.userprofile

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.glide.MediaGlideModel
import com.seltafen.base.utils.DialogBuilder
import com.seltafen.base.utils.NameUtils
import com.seltafen.base.utils.ViewUtils
import com.seltafen.fitbud.data.PlanState
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.chat.ChatFragment
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.onboarding.SplashActivity
import com.seltafen.fitness.ui.pack.PackPurchaseActivity
import com.seltafen.fitness.ui.userprofile.b.AboutTrainerFragment as TrainerProfileFragment
import com.seltafen.fitness.ui.userprofile.c.CellClickAdapter as ProfileOptionsAdapter
import com.seltafen.fitness.ui.userprofile.changepassword.ChangePasswordFragment
import com.seltafen.fitness.ui.userprofile.measurementtarget.MeasurementTargetFragment
import com.seltafen.fitness.ui.userprofile.unitsystem.UnitSystemFragment
import com.seltafen.fitness.ui.userprofile.profileQuestionnaire.ProfileQuestionnaireFragment
import com.pdora.app.R
import app.adapter.item.Cell
import com.seltafen.base.core.BaseActivity
import app.data.AppEventBus
import app.data.EmptyEvent
import app.data.Event
import app.util.loadCircularImage
import com.seltafen.base.navigation.FragmentNavigator
import app.data.Resource
import app.units.AnalyticsHelper as AnalyticsTracker
import app.repository.PlanRepository
import app.repository.TrainerRepository
import app.repository.UserRepository
import app.fitness.googlefit.AppLogger
import app.profile.model2.DurationUnit
import app.profile.model2.DurationUnit as SubscriptionDuration
import app.profile.types.ProfileMenuItem
import app.profile.view.fragment.ErrorListFragment
import app.measurements.viewmodel.UserProfileViewModel.UserProfileHeaderDetails as UserDisplayData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserProfileFragment : ErrorListFragment(), ProfileOptionsAdapter.CellClickListener,
    FragmentNavigator {

    /**
     * Set only by the Explore Plans tap and cleared by the first Success or Failure the
     * active-state observer sees, or by a Change Password tap; while false, emissions from that
     * LiveData are ignored.
     */
    private var awaitingPlanUpdate = false
    /**
     * Created in viewInitialization with an empty list, so renderItems and receiveFitnessEvent
     * must run after it.
     */
    private lateinit var rvAdapter: ProfileOptionsAdapter

    /**
     * Writes tvPlanType from the view model's pair, whose first value picks the unit and whose
     * second is a day count. For example (WEEK, 20) shows the week plural for 20 / 7 = 2, because
     * integer division drops the remainder. A unit matching none of the three branches leaves the
     * text unchanged.
     */
    private fun showRemainingPlanDuration() {
        val data = viewModel.getDurationPair()
        if (data.first == DurationUnit.DAYS.value) {
            requireView().findViewById<View>(ViewIds.active_plan)
                .findViewById<AppCompatTextView>(R.id.tvPlanType).text = resources.getQuantityString(
                R.plurals.day_data_plurals, data.second, data.second.toString()
            )
        } else if (data.first == DurationUnit.WEEK.value) {
            requireView().findViewById<View>(ViewIds.active_plan)
                .findViewById<AppCompatTextView>(R.id.tvPlanType).text = resources.getQuantityString(
                R.plurals.week_data_plurals, data.second / 7, (data.second / 7).toString()
            )
        } else if (data.first == DurationUnit.MONTH.value) {
            // A month is counted as 30 days here, so 45 days shows as 1 month.
            requireView().findViewById<View>(ViewIds.active_plan)
                .findViewById<AppCompatTextView>(R.id.tvPlanType).text = resources.getQuantityString(
                R.plurals.month_data_plurals, data.second / 30, (data.second / 30).toString()
            )
        }
    }

    /**
     * Labels the subscription period from the current plan's subs_duration_type. Any value outside
     * week, month, quarter and year, including a missing plan, falls back to the day-based
     * remaining duration.
     */
    private fun showPlanTypeLabel() {
        val plan = PlanRepository.getCurrentPlan()?.plan
        val type = plan?.subs_duration_type
        if (type == SubscriptionDuration.WEEK.value) {
            requireView().findViewById<View>(ViewIds.active_plan)
                .findViewById<AppCompatTextView>(R.id.tvPlanType).text = getString(R.string.weekly_sub)
        } else if (type == SubscriptionDuration.MONTH.value) {
            requireView().findViewById<View>(ViewIds.active_plan)
                .findViewById<AppCompatTextView>(R.id.tvPlanType).text = getString(R.string.monthly_sub)
        } else if (type == SubscriptionDuration.QUARTER.value) {
            requireView().findViewById<View>(ViewIds.active_plan)
                .findViewById<AppCompatTextView>(R.id.tvPlanType).text = getString(R.string.quarterly_sub)
        } else if (type == SubscriptionDuration.YEAR.value) {
            requireView().findViewById<View>(ViewIds.active_plan)
                .findViewById<AppCompatTextView>(R.id.tvPlanType).text = getString(R.string.yearly_sub)
        } else {
            showRemainingPlanDuration()
        }
    }

    /**
     * Starts the view model's pack observation, then watches the active state. A Success of true
     * opens pack purchase, a Success of false or a Failure opens chat, and any other Resource
     * state keeps waiting with the flag still set.
     */
    private fun observePlanPurchaseResult() {
        viewModel.observePacks()
        viewModel.getActiveState().observe(viewLifecycleOwner, Observer {
            if (awaitingPlanUpdate) {
                when (it) {
                    is Resource.Success -> {
                        // The flag is cleared before navigating, so a later emission of the same
                        // LiveData does not open a second screen.
                        awaitingPlanUpdate = false
                        if (it.data) {
                            openPackPurchase()
                        } else {
                            openChatScreen()
                        }
                    }

                    is Resource.Failure -> {
                        awaitingPlanUpdate = false
                        openChatScreen()
                    }
                }
            }
        })
    }

    /**
     * Without Google Fit permissions, this requests them and shows no dialog. With them, it asks
     * for confirmation and revokes access only on Yes.
     */
    private fun confirmGoogleFitDisconnect() {
        if (!AppLogger.hasPermissions(requireActivity())) {
            // request code of the Google Fit permission request
            AppLogger.requestPermissions(requireActivity(), 12434)
        } else {
            // DialogBuilder is configured through successive setter calls, and show is called
            // last, so every setter has to come before it.
            DialogBuilder.setTitle(getString(R.string.alert))
            DialogBuilder.setMessage(getString(R.string.google_fit_disconnect_confirmation))
            DialogBuilder.setPositiveButton(getString(R.string.yes)) {
                disconnectGoogleFit()
            }
            DialogBuilder.setNegativeButton(getString(R.string.no))
            DialogBuilder.show(childFragmentManager)
        }
    }

    /**
     * Revocation completes asynchronously, so the fragment may already be detached when the
     * listener runs.
     */
    private fun disconnectGoogleFit() {
        AppLogger.revokeAccess(requireActivity()).addOnCompleteListener { task ->
            if (!isAdded) {
                if (task.isSuccessful) AppEventBus.instance.postEvent(EmptyEvent())
                return@addOnCompleteListener
            }
            if (task.isSuccessful) {
                DialogBuilder.setTitle(getString(R.string.alert))
                DialogBuilder.setMessage(getString(R.string.google_fit_disconnected))
                DialogBuilder.setNegativeButton(getString(R.string.okay))
                DialogBuilder.show(childFragmentManager)
                // Posting EmptyEvent reaches receiveFitnessEvent, which redraws the menu, for
                // example so a Google Fit cell can reflect the new state.
                AppEventBus.instance.postEvent(EmptyEvent())
            } else {
                DialogBuilder.setTitle(getString(R.string.alert))
                DialogBuilder.setMessage(getString(R.string.google_fit_failed_disconnect))
                DialogBuilder.setNegativeButton(getString(R.string.okay))
                DialogBuilder.show(childFragmentManager)
            }
        }
    }

    /**
     * The Google Fit revoke is started without waiting for its result. Navigation away happens
     * only when the view model's logoutResult LiveData emits, as observed in viewInitialization.
     */
    private fun performLogout() {
        AppLogger.revokeAccess(requireContext())
        viewModel.logout()
        AnalyticsTracker.instance.logEvent("logged out", HashMap())
    }

    /**
     * Replaces the content container with the chat screen. The casts mean the host activity has to
     * be a HomeActivity, or a ClassCastException is thrown.
     */
    private fun openChatScreen() {
        AnalyticsTracker.instance.logEvent("click_chat_button", HashMap())
        replaceFragment(
            requireActivity() as BaseActivity<*>,
            R.id.fl_content,
            ChatFragment()
        )
        (getActivity() as HomeActivity).hideFragmentContainer()
        (getActivity() as HomeActivity).hideCheckInBanner()
    }

    private fun openPackPurchase() {
        startActivity(Intent(requireActivity(), PackPurchaseActivity::class.java))
    }

    /**
     * Tries the store app's market: scheme first and falls back to the web URL. The flags open the
     * store as a separate document task that is not kept in history.
     */
    private fun rateApp() {
        val uri: Uri = Uri.parse("market://details?id=" + "com.example.app")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )

        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.app")
                )
            )
        }
    }

    private fun showLogoutConfirmation() {
        DialogBuilder.setTitle(getString(R.string.logout))
        DialogBuilder.setMessage(getString(R.string.logout_message))
        DialogBuilder.setPositiveButton(getString(R.string.continuee)) {
            performLogout()
        }
        DialogBuilder.setNegativeButton(getString(R.string.cancel))
        DialogBuilder.show(childFragmentManager)
    }

    /**
     * Rebinds the whole header on each call. Expired and ShouldPurchase show the no-plan block,
     * and every other PlanState shows the active-plan block with its status, name and validity.
     */
    private fun bindProfileData(userData: UserDisplayData) {
        if (viewModel.getPlanStatus() == PlanState.Expired || viewModel.getPlanStatus() == PlanState.ShouldPurchase) {
            requireView().findViewById<View>(ViewIds.no_active_plan).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.active_plan).visibility = View.GONE
        } else {
            requireView().findViewById<View>(ViewIds.no_active_plan).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.active_plan).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(ViewIds.tvUserName).text = userData.userName
        requireView().findViewById<TextView>(ViewIds.tvUserEmail).text = userData.email
        requireView().findViewById<View>(ViewIds.active_plan)
            .findViewById<AppCompatTextView>(R.id.tvActivePlan).text = viewModel.getPlanStatusTitle()
        requireView().findViewById<View>(ViewIds.active_plan)
            .findViewById<AppCompatTextView>(R.id.tvPlanName).text = viewModel.getPlanTitle()
        requireView().findViewById<View>(ViewIds.active_plan)
            .findViewById<AppCompatTextView>(R.id.tvPlanExpiry).text = viewModel.getPlanValidity()

        // A null mode makes the nullable equals return false, so users without a current purchase
        // always get the day-based duration.
        val mode = UserRepository.getCurrentUser()?.user?.currPurchase?.pack?.mode
        if (mode.equals("subscription") &&
            !PlanRepository.getCurrentPlan()?.plan?.subs_duration_type.isNullOrEmpty()
        ) {
            showPlanTypeLabel()
        } else {
            showRemainingPlanDuration()
        }
        // Tapping the avatar is routed like the My Profile menu cell.
        requireView().findViewById<AppCompatImageView>(ViewIds.ivUserImage).setOnClickListener {
            setOnCellClick(ProfileMenuItem.MY_PROFILE.ordinal)
        }
        // All three header image views are hidden first, then exactly one of the photo and the
        // initials is shown again; the avatar placeholder stays hidden.
        ViewUtils.setVisible(
            false,
            requireView().findViewById<AppCompatImageView>(ViewIds.ivAvatarPlaceholder),
            requireView().findViewById<AppCompatImageView>(ViewIds.ivUserImage),
            requireView().findViewById<AppCompatTextView>(ViewIds.placeholderInitials)
        )
        // The photo is used only when URL, image data and download reference are all present; with
        // any one null the initials are shown instead.
        val isNotEmpty = userData.picUrl != null && userData.imageData != null && userData.downloadRef != null

        ViewUtils.setVisible(
            isNotEmpty,
            requireView().findViewById<AppCompatImageView>(ViewIds.ivUserImage),
        )
        ViewUtils.setVisible(
            !isNotEmpty,
            requireView().findViewById<AppCompatTextView>(ViewIds.placeholderInitials)
        )

        if (isNotEmpty) {
            requireView().findViewById<AppCompatImageView>(ViewIds.ivUserImage).loadCircularImage(
                MediaGlideModel(userData.picUrl!!, userData.downloadRef!!), userData.imageData
            )
        } else if (!userData.userName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(ViewIds.placeholderInitials).text =
                NameUtils.getInitials(userData.userName, 3)
        }
    }

    /**
     * Each delivery of the list also rebinds the header and logs another screen_view event. The
     * adapter gets a full notifyDataSetChanged rather than item-level updates.
     */
    override fun renderItems(list: List<Cell>) {
        val user = viewModel.getHeaderDetails()
        bindProfileData(user)
        AnalyticsTracker.instance.logEvent("screen_view", mapOf("screen_name" to "profile_screen"))
        rvAdapter.setItems(list)
        rvAdapter.notifyDataSetChanged()
    }

    override fun onError(errorMessage: String) {
        showLongToast(errorMessage)
    }

    /**
     * The subscriber is registered only while the fragment is started, so receiveFitnessEvent runs
     * between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        AppEventBus.instance.registerSubscriber(this)
    }

    override fun onStop() {
        super.onStop()
        AppEventBus.instance.unregisterSubscriber(this)
    }

    /**
     * The adapter reports a ProfileMenuItem ordinal, and the value is matched against each entry
     * in turn; a value matching none does nothing. The target screens are added over the hidden
     * current fragment and put on the back stack, so Back returns here.
     */
    override fun setOnCellClick(option: Int) {
        if (option == ProfileMenuItem.MEASUREMENTS.ordinal) {
            AnalyticsTracker.instance.logEvent("me_click_measurement_targets", HashMap())
            addFragment(
                activity as BaseActivity<*>,
                MeasurementTargetFragment.newInstance(), R.id.fl_content,
                allowBackStack = true,
                addToBackStack = true,
                hidePreviousFragment = true
            )
        } else if (option == ProfileMenuItem.SETTINGS.ordinal) {
            AnalyticsTracker.instance.logEvent("me_click_unit_system", HashMap())
            addFragment(
                activity as BaseActivity<*>,
                UnitSystemFragment(),
                R.id.fl_content,
                allowBackStack = true,
                addToBackStack = true,
                hidePreviousFragment = true
            )
        } else if (option == ProfileMenuItem.MY_PROFILE.ordinal) {
            AnalyticsTracker.instance.logEvent("me_click_my_profile", HashMap())
            addFragment(
                activity as BaseActivity<*>,
                ProfileQuestionnaireFragment.create(), R.id.fl_content,
                allowBackStack = true,
                addToBackStack = true,
                hidePreviousFragment = true
            )
        } else if (option == ProfileMenuItem.TRAINER_PROFILE.ordinal) {
            AnalyticsTracker.instance.logEvent("me_click_about_trainer", HashMap())
            // With no current trainer the analytics event is still logged, but nothing opens.
            val trainer = TrainerRepository.getCurrentTrainer()
            if (trainer != null) {
                addFragment(
                    activity as BaseActivity<*>,
                    TrainerProfileFragment.newInstance(), R.id.fl_content,
                    allowBackStack = true,
                    addToBackStack = true,
                    hidePreviousFragment = true
                )
            }
        } else if (option == ProfileMenuItem.RATE_APP.ordinal) {
            AnalyticsTracker.instance.logEvent("me_click_rate_app", HashMap())
            rateApp()
        } else if (option == ProfileMenuItem.GOOGLE_FIT.ordinal) {
            confirmGoogleFitDisconnect()
        } else if (option == ProfileMenuItem.SHARE.ordinal) {
            AnalyticsTracker.instance.logEvent("me_click_share_app", HashMap())
            val trainer = TrainerRepository.getCurrentTrainer()
            if (trainer != null) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                // The %link% placeholder in the trainer's share text is replaced by the redirect
                // link, or by an empty string when that link is null. For example "Try %link%"
                // with a null link becomes "Try ". When app settings or share text are missing, a
                // null EXTRA_TEXT is sent.
                val shareText = trainer.trainer.app?.shareText
                val sendText =
                    if (trainer.trainer.app != null && shareText != null) shareText.replace(
                        "%link%",
                        trainer.trainer.app?.redir ?: ""
                    ) else null
                shareIntent.putExtra(Intent.EXTRA_TEXT, sendText)
                shareIntent.type = "text/plain"
                startActivity(Intent.createChooser(shareIntent, null))
            }
        } else if (option == ProfileMenuItem.LOGOUT.ordinal) {
            AnalyticsTracker.instance.logEvent("me_click_logout", HashMap())
            showLogoutConfirmation()
        } else if (option == ProfileMenuItem.EXPLORE_PLANS.ordinal) {
            AnalyticsTracker.instance.logEvent("explore_plans", HashMap())
            // The flag is set before observing, so the observer's first Success or Failure is
            // acted on.
            awaitingPlanUpdate = true
            observePlanPurchaseResult()
        } else if (option == ProfileMenuItem.CHANGE_PASSWORD.ordinal) {
            // Clearing the flag stops a pending Explore Plans result from navigating once this
            // screen is open.
            awaitingPlanUpdate = false
            (getActivity() as HomeActivity).hideFragmentContainer()
            addFragment(
                activity as BaseActivity<*>,
                ChangePasswordFragment.newInstance(), R.id.fl_content,
                allowBackStack = true,
                addToBackStack = true,
                hidePreviousFragment = true
            )
        }
    }

    /**
     * Delivered on the main thread, so touching the adapter here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveFitnessEvent(event: Event) {
        if (event is EmptyEvent) {
            rvAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sets up the RecyclerView with an empty adapter that renderItems later fills.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        initializeState()
        rvAdapter = ProfileOptionsAdapter(emptyList(), this)
        getView()?.findViewById<RecyclerView>(ViewIds.rvProfileOptions)?.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        getView()?.findViewById<RecyclerView>(ViewIds.rvProfileOptions)?.adapter = rvAdapter
        // Any logoutResult emission restarts at SplashActivity and finishes the current activity,
        // so Back cannot return to the profile screen.
        viewModel.logoutResult()
            .observe(viewLifecycleOwner, Observer {
                startActivity(Intent(requireActivity(), SplashActivity::class.java).apply {
                    this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })
                requireActivity().finish()
            })
    }

    private fun initializeState() {

    }


    override fun getLayoutRes(): Int {
        return R.layout.fragment_user_profile
    }

    override fun statusBarColor() = R.color.black_profile_header
}
