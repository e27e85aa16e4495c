/*
 * Drives a screen for booking, or rescheduling, a live video session. The user pages through weeks
 * of slots in a ViewPager2, picks a cell held by the inherited view model, and taps the book
 * button. Booking first fetches a Firebase ID token, then calls either rescheduleSession or
 * bookSession, depending on whether a "cancellation_booking_time" argument was supplied through
 * newInstance. The base class calls back through onItemsLoaded, onIndexChanged and
 * showResponseMessage, which fill the pager, update the remaining-session text and show a result
 * dialog. The presence of that argument key selects both the request that is sent and the dialog
 * that follows.
 */
package com.seltafen.fitness.ui.livesession.booksession

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.DialogBuilder
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.livesession.adapter.WeekPagerAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.auth.FirebaseAuth
import com.pdora.app.R
import app.repository.PlanRepository
import app.repository.UserRepository
import com.seltafen.base.core.BaseActivity
import com.seltafen.base.navigation.FragmentNavigator.Companion.openFragment
import app.home.ui.VideoCallFragment
import app.workout.model.WeekData
import java.util.Calendar

/**
 * A simple [Fragment] subclass.
 * Use the [LiveSessionFragments.newInstance] factory method to
 * create an instance of this fragment.
 */
class LiveSessionFragments : VideoCallFragment() {
    /**
     * Set in onItemsLoaded and null until weeks arrive; showNextSession then applies no last-page
     * check.
     */
    private var adapter: WeekPagerAdapter? = null

    companion object {
        /**
         * A Bundle is always attached, so arguments is non-null. The key is stored only when a
         * time is given, because callers test containsKey rather than the value to detect
         * reschedule mode.
         */
        fun newInstance(cancellationBookingTime: String? = null): LiveSessionFragments {
            return LiveSessionFragments().apply {
                val bundle = Bundle()
                if (cancellationBookingTime != null) {
                    bundle.putString(
                        "cancellation_booking_time",
                        cancellationBookingTime
                    )
                }
                this.arguments = bundle
            }
        }
    }

    private fun submitBooking() {
        // Retrieve Firebase ID token
        val firebaseUser = FirebaseAuth.getInstance().currentUser
        // getIdToken(false) accepts a cached token. With no signed-in user, or a failed task (no
        // failure listener is attached), nothing is sent and no dialog appears.
        firebaseUser?.getIdToken(false)
            ?.addOnSuccessListener { result ->
                val idToken = result.token
                if (idToken != null) {
                    // The selection is read again after the asynchronous token fetch. If it was
                    // cleared meanwhile, for example by a page change, the request is silently
                    // dropped.
                    val selectedSlot = viewModel.getSelectedCell()
                    if (selectedSlot != null) {
                        if (arguments?.containsKey("cancellation_booking_time") == true) {
                            viewModel.rescheduleSession(
                                idToken,
                                selectedSlot,
                                arguments?.getString("cancellation_booking_time")
                                    ?: ""
                            )
                        } else {
                            viewModel.bookSession(
                                idToken,
                                selectedSlot
                            )
                        }
                    }
                }
            }
    }

    private fun enableBookSessionButton(enabled: Boolean) {
        val button = requireView().findViewById<AppCompatButton>(ViewIds.btnBookSession)
        button.isEnabled = enabled
    }

    private fun buildBookingConfirmationMessage(): String {
        // If no cell is selected, this keeps the current time, so the message can still be
        // formatted.
        val appointmentCal = Calendar.getInstance()
        val cell = viewModel.getSelectedCell()
        if (cell != null) {
            appointmentCal.time = cell.calendar.time
        }

        val planName = PlanRepository.getSelectedPlan()?.plan?.name ?: ""
        // Duration comes first from the current purchase's video-call package, then from the
        // assigned plan's package, then from the selected cell. With no cell selected, the last
        // fallback's toString yields the text "null".
        val duration =
            UserRepository.getCurrentUser()?.user?.currPurchase?.pack?.vid_call?.duration
                ?: UserRepository.getCurrentUser()?.user?.plan_assign?.pack?.vid_call?.duration
                ?: viewModel.getSelectedCell()?.duration.toString()

        // Weekday, two-digit day, short month and four-digit year, followed below by a 12-hour
        // time with an AM/PM marker.
        val date = DateHelper.formatDate(
            "EEE, dd MMM yyyy",
            appointmentCal.time
        )
        val time = DateHelper.formatDate(
            "hh:mm a",
            appointmentCal.time
        )

        return getString(
            R.string.live_session_booking_confirmation,
            planName,
            duration,
            date,
            time
        )
    }

    private fun onBookClicked() {
        // The selection is checked before any token or network work; without one, the user only
        // gets a toast.
        if (viewModel.getSelectedCell() != null) {
            submitBooking()
        } else {
            showToast(getString(R.string.live_session_select_slot))
        }
    }

    private fun openHistoryScreen() {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        val activity = requireActivity() as BaseActivity<*>
        openFragment(
            activity,
            R.id.container,
            HistoryFragment()
        )
    }

    private fun showNextSession() {
        val viewPager = requireView().findViewById<ViewPager2>(ViewIds.vpSessions)
        val currentItem = viewPager.currentItem
        // Moves forward unless already on the last page. For example, with 4 weeks (itemCount 4)
        // at index 3, nothing happens.
        if (adapter == null || currentItem != adapter!!.itemCount - 1) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        }
    }

    private fun showPreviousSession() {
        val viewPager = requireView().findViewById<ViewPager2>(ViewIds.vpSessions)
        val currentItem = viewPager.currentItem
        // Stops at the first week, so index 0 never tries to go to -1.
        if (currentItem != 0) {
            viewPager.setCurrentItem(viewPager.currentItem - 1, true)
        }
    }

    private fun showResultDialog(
        message: String,
        success: Boolean,
        code: Int,
    ) {
        // The success flag picks the whole dialog. On success, the server message is replaced by
        // the locally built confirmation.
        val title: String
        val msg: String
        val button: String
        var onClick: () -> Unit = {}
        if (success) {
            title = getString(R.string.session_booked)
            msg = buildBookingConfirmationMessage()
            button = getString(R.string.go_home)
            // Success closes the entire host activity rather than just popping this fragment.
            onClick = {
                (requireActivity() as BaseActivity<*>).finish()
            }
        } else {
            title = getString(R.string.alert)
            msg = message
            button = getString(R.string.okay)
            // Only code 3003 gets an action, which reloads the week slots when the button is
            // pressed. All other codes leave onClick empty.
            when (code) {
                3001 -> {
                }

                3002 -> {
                }

                3003 -> {
                    onClick = {
                        viewModel.loadWeekSlots()
                    }
                }

                else -> {
                }
            }
        }
        // Shown through childFragmentManager, so the dialog is tied to this fragment.
        DialogBuilder.apply {
            this.setTitle(title)
            this.setMessage(msg)
            this.setCancelable()
            this.setPositiveButton(
                button, onClick
            )
        }.show(childFragmentManager)
    }

    /**
     * Used in reschedule mode. It always shows the server's message, and only on success does the
     * button finish the activity.
     */
    private fun showCancelResultDialog(
        message: String,
        success: Boolean
    ) {
        val title = getString(R.string.alert)
        val msg = message

        val button = if (success) {
            getString(R.string.go_home)
        } else {
            getString(R.string.okay)
        }
        val onClick: () -> Unit = {
            if (success) {
                (requireActivity() as BaseActivity<*>).finish()
            }
        }
        DialogBuilder.apply {
            this.setTitle(title)
            this.setMessage(msg)
            this.setCancelable()
            this.setPositiveButton(
                button, onClick
            )
        }.show(childFragmentManager)
    }

    private fun updateSessionInfo(currentSession: Int) {
        val purchase =
            UserRepository.getCurrentUser()?.user?.currPurchase?.pack?.vid_call
                ?: UserRepository.getCurrentUser()?.user?.plan_assign?.pack?.vid_call

        if (purchase != null) {
            // currentSession is the pager index from onIndexChanged, so the count shown is
            // num_sessions minus that index. For example, 8 sessions at index 3 shows 5 against 8.
            val consumedSessions = purchase.num_sessions?.minus(currentSession)
            val string = getString(
                R.string.live_session_remaining_sessions,
                consumedSessions.toString(),
                purchase.num_sessions.toString(),
                purchase.frequency
            )
            val spannable = SpannableString(string)
            // Bolds everything before the first slash. The formatted string must contain "/",
            // because indexOf returns -1 otherwise and setSpan rejects a negative end.
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                string.indexOf("/"),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            val purchaseTextView = requireView().findViewById<AppCompatTextView>(ViewIds.tvSessionInfo)
            purchaseTextView.text = spannable
        } else {
            val purchaseTextView = requireView().findViewById<AppCompatTextView>(ViewIds.tvSessionInfo)
            // Hidden when neither the purchase nor the plan assignment has a video-call package.
            // Nothing in this fragment makes it visible again.
            purchaseTextView.visibility = View.GONE
        }
    }

    private fun setupListeners() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // requireView inside the callback has a live view.
        this.viewModel.getEnabledState().observe(viewLifecycleOwner) { enabled ->
            enableBookSessionButton(enabled)
        }
        requireView().findViewById<AppCompatImageView>(ViewIds.ivNext)
            .setOnClickListener {
                showNextSession()
            }

        requireView().findViewById<AppCompatImageView>(ViewIds.ivPrevious)
            .setOnClickListener {
                showPreviousSession()
            }

        // The header's back arrow defers to the activity's normal back handling.
        requireView().findViewById<AppBarLayout>(ViewIds.headerView)
            .findViewById<AppCompatImageView>(ViewIds.ivBack)
            .setOnClickListener {
                requireActivity().onBackPressed()
            }

        requireView().findViewById<AppCompatButton>(ViewIds.btnBookSession)
            .setOnClickListener {
                onBookClicked()
            }
        requireView().findViewById<AppCompatImageView>(ViewIds.ivHistory)
            .setOnClickListener {
                openHistoryScreen()
            }
        requireView().findViewById<AppCompatImageView>(ViewIds.ivBack)
            .setOnClickListener {
                requireActivity().onBackPressed()
            }
    }

    override fun onIndexChanged(index: Int) {
        // The base class reports the current index; the session text is recomputed from it each
        // time.
        updateSessionInfo(index)
    }

    /**
     * Creates the week adapter for the given items and shows it in the ViewPager.
     */
    override fun onItemsLoaded(items: List<WeekData>) {
        // A fresh adapter is built for each list, and the field keeps it so showNextSession can
        // read itemCount.
        adapter = WeekPagerAdapter(items, requireActivity())
        val viewPager = requireView().findViewById<ViewPager2>(ViewIds.vpSessions)
        viewPager.offscreenPageLimit = 1 // keep adjacent weeks loaded
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val txtWeekLabel = requireView().findViewById<AppCompatTextView>(ViewIds.weekTitle)
                // The week title follows the visible page, using the view model's label for that
                // position.
                txtWeekLabel.text = viewModel.getWeekLabel(position)
                // Clearing the selection on every page change keeps a slot from a previously
                // viewed week from being booked.
                viewModel.setSelectedCell(null)
            }
        })
    }

    override fun showResponseMessage(message: String, success: Boolean, code: Int) {
        // The dialog type follows the creation argument, not the success flag or the code.
        if (arguments?.containsKey("cancellation_booking_time") == true) {
            showCancelResultDialog(
                message,
                success
            )
        } else {
            showResultDialog(
                message,
                success,
                code
            )
        }
    }

    override fun viewInitialization(view: View) {
        // Listeners are wired after the base setup, so the view and view model are ready when
        // requireView and viewModel are used.
        super.viewInitialization(view)
        setupListeners()
    }

    /**
     * The layout supplying every view id looked up in this fragment.
     */
    override fun getLayoutRes(): Int = R.layout.fragment_book_session

    override fun onDestroyView() {
        // Adds nothing beyond the base class behaviour.
        super.onDestroyView()
    }
}
