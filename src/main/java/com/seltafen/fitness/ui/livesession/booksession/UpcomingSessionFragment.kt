/*
 * Shows one upcoming live video-call booking and moves it through four time-based states:
 * cancellable, non-cancellable, starting and started. showBooking stores the booking, and
 * updateBookingState classifies it against the current clock. bindBookingDetails then fills the
 * date card and shows the panel for that state. In the non-cancellable and starting states, a
 * one-second Timer drives a countdown task that runs off the main thread; when its threshold
 * passes, the task cancels itself and re-runs the classification on the main thread from the
 * stored bookingData, so the screen advances without user action. Cancelling goes through a
 * confirmation dialog that fetches a Firebase ID token before calling the view model.
 */
package com.seltafen.fitness.ui.livesession.booksession

import android.content.Intent
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltafen.base.core.BaseActivity
import app.util.CalendarHelper
import app.util.toISOString
import app.sync.model.BookingRecord
import app.repository.TrainerRepository
import app.repository.UserRepository
import app.home.ui.BookingVideoCallFragment
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.utils.DialogBuilder
import com.seltafen.base.utils.formatDuration
import com.seltafen.base.utils.setViewsVisible
import com.seltafen.fitbud.data.FALLBACK_CANCEL_BY
import com.seltafen.fitbud.data.LocalBookingState
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.apointment.activities.VideoCallActivity
import com.google.firebase.auth.FirebaseAuth
import com.pdora.app.R
import com.seltafen.base.navigation.FragmentNavigator
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class UpcomingSessionFragment : BookingVideoCallFragment(), FragmentNavigator {

    /**
     * Readable from outside but set only by showBooking; both countdown tasks re-read this field,
     * not their own booking, when they trigger a reclassification.
     */
    var bookingData: BookingRecord? = null
        private set
    /**
     * Holds the Timer created by the most recent timed state; onDestroyView cancels only the
     * instance referenced here.
     */
    private var bookingTimer: Timer? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_live_session_upcoming
    }

    /**
     * The superclass setup runs first, then the keyboard is hidden before the back listener is
     * attached.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        KeyboardHelper.hideKeyboard(activity)
        setupViews()
        setupListeners()
    }

    private fun setupViews() {

    }

    override fun onError(errorMessage: String) {
        showLongToast(errorMessage)
    }

    /**
     * Stops the countdown so no more ticks post view updates once the view is gone; the tasks also
     * look views up through the nullable view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bookingTimer?.cancel()
    }

    /**
     * The booking is stored before classification because the countdown tasks later reclassify
     * from this field.
     */
    override fun showBooking(data: BookingRecord) {
        this.bookingData = data
        updateBookingState(data)
    }

    /**
     * The plan comes from the current purchase and falls back to the assigned plan; count is
     * subtracted from num_sessions, so 8 sessions with 3 selected gives "5" and "8" as format
     * arguments.
     */
    override fun onTimeSlotSelected(count: Int) {
        val user = UserRepository.getCurrentUser()
        val videoCallPlan = user?.user?.currPurchase?.pack?.vid_call ?: user?.user?.plan_assign?.pack?.vid_call

        videoCallPlan?.let {
            val remainingSessions = "${it.num_sessions?.minus(count)}"
            val totalSessions = "${it.num_sessions}"
            val freq = it.frequency
            val text = getString(R.string.live_session_remaining_sessions, remainingSessions, totalSessions, freq)
            val spannableText = SpannableString(text)
            // Bolds everything before the first "/" in the formatted text.
            spannableText.setSpan(StyleSpan(Typeface.BOLD), 0, spannableText.indexOf("/"), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            requireView().findViewById<AppCompatTextView>(ViewIds.tvSessionInfo).text = spannableText
        } ?: kotlin.run {
            // With no video-call plan on either path, the info row is hidden instead of filled.
            requireView().findViewById<AppCompatTextView>(ViewIds.tvSessionInfo).visibility = View.GONE
        }
    }

    /**
     * The dialog cannot be dismissed, and its only button replaces the whole back stack with the
     * session list.
     */
    override fun showCancelMessage(message: String) {
        DialogBuilder.setTitle(getString(R.string.alert))
        DialogBuilder.setMessage(getString(R.string.live_session_booking_cancel))
        DialogBuilder.setCancelable(false)
        DialogBuilder.setPositiveButton(getString(R.string.okay), doOnClick = {
            this.startWithClearBackStack(this.requireActivity() as BaseActivity<*>,
                    R.id.container,
                    LiveSessionFragments.newInstance()
            )
        })

        DialogBuilder.show(childFragmentManager)
    }

    private fun setupListeners() {
        requireView().findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    /**
     * cancel_by is read in minutes from the trainer's scheduling config, with FALLBACK_CANCEL_BY
     * when there is no trainer or value.
     */
    private fun updateBookingState(booking: BookingRecord) {
        val trainer = TrainerRepository.getCurrentTrainer()?.trainer
        val cancelConf = trainer?.videoSchedulingConf?.cancel_by ?: FALLBACK_CANCEL_BY

        val bookingCal = Calendar.getInstance().apply { time = booking.booking.time?.toDate() }

        val cancellableWindowCal = Calendar.getInstance().apply {
            time = booking.booking.time?.toDate()
            CalendarHelper.addField(this, Calendar.MINUTE, -cancelConf)
        }

        val joinWindowCal = Calendar.getInstance().apply {
            time = booking.booking.time?.toDate()
            CalendarHelper.addField(this, Calendar.MINUTE, -5)
        }

        val currTime = Calendar.getInstance()

        // Checks run from the latest threshold to the earliest, so the first match wins. Example:
        // for a 10:00 booking with cancel_by 60, the state is CANCELLABLE before 9:00,
        // NON_CANCELLABLE from 9:00 to 9:55, STARTING from 9:55 to 10:00 and STARTED after 10:00.
        val state = when {
            currTime.after(bookingCal) -> LocalBookingState.STARTED
            currTime.after(joinWindowCal) -> LocalBookingState.STARTING
            currTime.after(cancellableWindowCal) -> LocalBookingState.NON_CANCELLABLE
            else -> LocalBookingState.CANCELLABLE
        }

        bindBookingDetails(state, booking)
    }

    /**
     * Produces text such as "45 mins", with only the suffix drawn at 80% size.
     */
    private fun buildDurationText(booking: BookingRecord): CharSequence {
        val durationSuffix = getString(R.string.live_session_mins)
        val spannableSuffix = SpannableString(durationSuffix)
        spannableSuffix.setSpan(RelativeSizeSpan(.8f), 0, spannableSuffix.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return TextUtils.concat("${booking.booking.duration}", " ", spannableSuffix)
    }

    /**
     * Formats the start time on a 12-hour clock with a marker, for example "09:30 AM". The last
     * two characters, the marker, are drawn at 80% size.
     */
    private fun buildTimeText(booking: BookingRecord): CharSequence {
        val startTime = DateHelper.formatDate(booking.booking.time?.toDate(), "hh:mm aaa")
        val time = SpannableString(startTime)
        time.setSpan(RelativeSizeSpan(.8f), time.length - 2, time.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return time
    }

    /**
     * The date card shows the short month name, the day of the month and the short weekday, all in
     * the default locale. The history icon opens the past-session list in every state.
     */
    private fun bindBookingDetails(state: LocalBookingState, booking: BookingRecord) {
        val bookingCal = Calendar.getInstance().apply { time = booking.booking.time?.toDate() }
        requireView().findViewById<AppCompatTextView>(ViewIds.tvMonth).text = bookingCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
        requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).text = "${bookingCal.get(Calendar.DAY_OF_MONTH)}"
        requireView().findViewById<AppCompatTextView>(ViewIds.tvDay).text = bookingCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())

        requireView().findViewById<AppCompatTextView>(ViewIds.tvSessionTime).text = buildTimeText(booking)
        requireView().findViewById<AppCompatTextView>(ViewIds.tvSessionDuration).text = buildDurationText(booking)
        requireView().findViewById<AppCompatImageView>(ViewIds.ivHistory).setOnClickListener {
            openScheduleFragment()
        }

        // Each state shows one of the three panels and hides the other two; the started state
        // reuses the join panel.
        when (state) {
            LocalBookingState.CANCELLABLE -> showCancellableState(booking)
            LocalBookingState.NON_CANCELLABLE -> showNonCancellableState(booking)
            LocalBookingState.STARTING -> showStartingState(booking)
            LocalBookingState.STARTED -> showStartedState(booking)
            else -> {
            }
        }
    }

    /**
     * Only this state wires the cancel and reschedule buttons.
     */
    private fun showCancellableState(booking: BookingRecord) {
        setViewsVisible(true, requireView().findViewById<ConstraintLayout>(ViewIds.clCancellable))
        setViewsVisible(false,
                requireView().findViewById<ConstraintLayout>(ViewIds.clNonCancellable),
                requireView().findViewById<ConstraintLayout>(ViewIds.clJoinSession)
        )
        requireView().findViewById<AppCompatButton>(ViewIds.btnCancel).setOnClickListener {
            showCancelDialog(booking)
        }
        requireView().findViewById<AppCompatButton>(ViewIds.btnReschedule).setOnClickListener {
            openRescheduleScreen(booking)
        }

    }

    private fun showCancelDialog(booking: BookingRecord) {
        DialogBuilder.setTitle(getString(R.string.alert))
        DialogBuilder.setMessage(getString(R.string.live_session_booking_cancel_dialog_title))
        DialogBuilder.setCanceledOnTouchOutside()
        // Tapping yes sets hasUpcomingBooking first. getIdToken(false) returns the cached token
        // unless it has expired, and the cancel request is sent only once the token arrives. If no
        // user is signed in, or the token is null, nothing is sent.
        DialogBuilder.setPositiveButton(getString(R.string.yes), doOnClick = {
            this.hasUpcomingBooking = true
            FirebaseAuth.getInstance().currentUser?.getIdToken(false)?.addOnSuccessListener { idToken ->
                idToken.token?.let { token -> bookingViewModel.cancelSession(token, booking) }
            }
        })
        DialogBuilder.setNegativeButton(getString(R.string.no))
        DialogBuilder.show(childFragmentManager)
    }

    private fun showNonCancellableState(booking: BookingRecord) {
        setViewsVisible(true, requireView().findViewById<ConstraintLayout>(ViewIds.clNonCancellable))
        setViewsVisible(false,
                requireView().findViewById<ConstraintLayout>(ViewIds.clCancellable),
                requireView().findViewById<ConstraintLayout>(ViewIds.clJoinSession)
        )

        // A delay of 0 fills the countdown at once; after that it refreshes every 1000 ms.
        this.bookingTimer = Timer()
        bookingTimer?.scheduleAtFixedRate(StartInCountdownTask(booking), 0, 1000)
    }

    /**
     * The join button is live here already, while the countdown runs toward the start time.
     */
    private fun showStartingState(booking: BookingRecord) {
        setViewsVisible(true, requireView().findViewById<ConstraintLayout>(ViewIds.clJoinSession))
        setViewsVisible(false,
                requireView().findViewById<ConstraintLayout>(ViewIds.clCancellable),
                requireView().findViewById<ConstraintLayout>(ViewIds.clNonCancellable)
        )

        this.bookingTimer = Timer()
        bookingTimer?.scheduleAtFixedRate(JoinCountdownTask(booking), 0, 1000)
        requireView().findViewById<AppCompatButton>(ViewIds.btnJoinSession).setOnClickListener {
            startVideoCall(booking)
        }
    }

    /**
     * No timer runs here; the info line shows static text instead of a countdown.
     */
    private fun showStartedState(booking: BookingRecord) {
        setViewsVisible(true, requireView().findViewById<ConstraintLayout>(ViewIds.clJoinSession))
        setViewsVisible(false,
                requireView().findViewById<ConstraintLayout>(ViewIds.clCancellable),
                requireView().findViewById<ConstraintLayout>(ViewIds.clNonCancellable)
        )


        requireView().findViewById<AppCompatTextView>(ViewIds.tvJoinSessionInfo).text = getString(R.string.live_session_already_started)
        requireView().findViewById<AppCompatButton>(ViewIds.btnJoinSession).setOnClickListener {
            startVideoCall(booking)
        }
    }

    private fun startVideoCall(booking: BookingRecord) {
        val intent = Intent(requireContext(), VideoCallActivity::class.java)
        // The booking time is passed as an ISO string under "key_meeting_date".
        intent.putExtra("key_meeting_date", booking.booking.time?.toDate()?.toISOString())
        startActivity(intent)
    }

    private fun openScheduleFragment() {
        val nextFragment = HistoryFragment()
        startFragment(requireActivity() as BaseActivity<*>,
                R.id.container, nextFragment)
    }

    private fun openRescheduleScreen(booking: BookingRecord) {
        val cal = Calendar.getInstance().apply { time = booking.booking.time?.toDate() }
        // Opens the slot picker preset to the booking's date, formatted as an ISO date string.
        val nextFragment = LiveSessionFragments.newInstance(CalendarHelper.toISODateString(cal))
        startFragment(requireActivity() as BaseActivity<*>,
                R.id.container, nextFragment, true, false)
    }

    /**
     * Runs on the Timer thread, and diff is the number of whole seconds until the start. Each tick
     * posts the countdown text to the main thread; if the fragment has no activity, the task
     * cancels itself.
     */
    inner class StartInCountdownTask(private val booking: BookingRecord) : TimerTask() {
        override fun run() {
            val bookingCal = Calendar.getInstance().apply { time = booking.booking.time?.toDate() }
            val eventTime = bookingCal.timeInMillis
            val currTime = Calendar.getInstance().timeInMillis
            val diff = (eventTime - currTime) / 1000

            activity?.let {
                it.runOnUiThread {
                    view?.findViewById<AppCompatTextView>(ViewIds.tvStartInValue)?.text = diff.toInt().formatDuration().replace(":", " : ")
                }
            } ?: kotlin.run {
                cancel()
            }

            // Below 300 seconds the booking has entered the join window. For example, when diff is
            // 299 the task stops, and reclassification yields STARTING, which starts a
            // JoinCountdownTask.
            if (diff < 5 * 60) {
                cancel()
                // Views may only be updated on the main thread
                activity?.runOnUiThread {
                    bookingData?.let { updateBookingState(booking = it) }
                }
            }
        }
    }

    /**
     * Counts down to the start time within the join window. Unlike StartInCountdownTask, a missing
     * activity only skips this tick and does not cancel the task.
     */
    inner class JoinCountdownTask(private val booking: BookingRecord) : TimerTask() {
        override fun run() {
            val bookingCal = Calendar.getInstance().apply { time = booking.booking.time?.toDate() }
            val eventTime = bookingCal.timeInMillis
            val currTime = Calendar.getInstance().timeInMillis
            val diff = (eventTime - currTime) / 1000

            val act = activity ?: return
            // The spans are built on the timer thread; only the assignment to the text view is
            // posted to the main thread.
            val durText = SpannableString(diff.toInt().formatDuration().toString().replace(":", " : "))
            durText.setSpan(RelativeSizeSpan(1.1f), 0, durText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            durText.setSpan(ForegroundColorSpan(act.resources.getColor(R.color.black)), 0, durText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            durText.setSpan(StyleSpan(Typeface.BOLD), 0, durText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            act.runOnUiThread {
                view?.findViewById<AppCompatTextView>(ViewIds.tvJoinSessionInfo)?.text = TextUtils.concat(act.getString(R.string.live_session_start_in), " ", durText)
            }

            // Integer division makes diff 0 once less than a second remains, so the task stops and
            // reclassifies, which moves the booking to STARTED once the clock has passed the
            // start.
            if (diff <= 0) {
                cancel()
                // Views may only be updated on the main thread
                activity?.runOnUiThread {
                    bookingData?.let { updateBookingState(booking = it) }
                }
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; the booking arrives later through showBooking.
         */
        fun newInstance(): UpcomingSessionFragment {
            return UpcomingSessionFragment()
        }
    }
}
