/*
 * Loads one week of session availability and turns it into per-day slot groups for subclasses to
 * draw. Subclasses call observeViewModel once the view exists and mStartDate is set. It watches
 * the loading state, gets the signed-in user's Firebase ID token, and requests the week that
 * starts at mStartDate. It then passes each availability result to handleAvailabilityResult. That
 * handler keeps future slots whose status is available, groups them by calendar day across seven
 * days, and drops empty days. The groups go to showSlots, and failures go to showError.
 */
package app.home.ui

import app.core.base.BaseViewModelFragment
import app.data.EventObserver
import app.data.Resource
import app.util.CalendarHelper
import app.home.R
import app.home.model.SlotStatus
import app.workout.model.DaySlotsCell
import app.workout.model.SlotCell
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.model.videocall.CheckAvailabilityResponse
import com.seltafen.fitbud.model.videocall.DayAvailability
import com.seltafen.home.viewmodel.BookSessionViewModel
import com.seltafen.home.viewmodel.SessionAvailabilityViewModel
import com.google.firebase.auth.FirebaseAuth
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

/**
 * Base fragment for reading weekly availability slots and transforming them into UI models.
 */
abstract class AvailabilityBaseFragment : BaseViewModelFragment<SessionAvailabilityViewModel>() {
    override val viewModel: SessionAvailabilityViewModel by viewModel()

    /**
     * Start day as a yyyyMMdd string. It must be assigned before observeViewModel or a result
     * handler reads it, or the lateinit access throws.
     */
    lateinit var mStartDate: String

    val sessionViewModel: BookSessionViewModel by sharedViewModel()

    /**
     * The two viewModel.setLoadingState calls frame the handling. Any result other than Success or
     * Failure, null included, only passes through them and changes no slots.
     */
    private fun handleAvailabilityResult(result: Resource<CheckAvailabilityResponse>?) {
        viewModel.setLoadingState(true, false)
        when (result) {
            is Resource.Success -> {
                // A Success whose payload says success is false is shown as a generic retry error,
                // not as an empty week.
                if (!result.data.success) {
                    showError(getString(R.string.something_went_wrong_try_again))
                } else {
                    val dayGroup2s = ArrayList<DaySlotsCell>()
                    val startCalendar = Calendar.getInstance()
                    startCalendar.time = DateHelper.parseDate(mStartDate, "yyyyMMdd")

                    // One group per day of the week starting at mStartDate
                    for (i in 0..6) {
                        // A fresh copy of the start date is shifted by i days, so i = 0 is the
                        // start day and i = 6 is the last day of the week.
                        val currentDay = Calendar.getInstance()
                        currentDay.time = startCalendar.time
                        CalendarHelper.instance.addField(currentDay, Calendar.DATE, i)
                        val avalibility = ArrayList<DayAvailability>()
                        // Each of the seven passes scans the whole response and keeps only entries
                        // on that same calendar day. Entries outside the week never land in any
                        // group.
                        result.data.data.forEach {
                            val cal = Calendar.getInstance()
                            cal.time = it.getTimeCalendar().time
                            if (CalendarHelper.instance.isSameDay(currentDay, cal)) avalibility.add(it)
                        }

                        val slotCellItems = ArrayList<SlotCell>()
                        avalibility.forEach { avl ->
                            if (isSlotAvailable(avl)) {
                                slotCellItems.add(
                                    SlotCell(
                                        avl.getTimeCalendar(),
                                        avl.getEndTimeCalendar(), avl.getSlotDuration(),
                                        isSelected = false,
                                        isBooked = false,
                                    )
                                )
                            }
                        }
                        // Days with no bookable slot are left out, so showSlots may get fewer than
                        // seven groups, or none.
                        if (slotCellItems.isNotEmpty()) {
                            dayGroup2s.add(
                                DaySlotsCell(
                                    DateHelper.formatDate(
                                        "yyyyMMdd",
                                        currentDay.time
                                    ),
                                    slotCellItems
                                )
                            )
                        }
                    }
                    showSlots(dayGroup2s)
                }
            }

            is Resource.Failure -> {
                showError(result.message)
            }

            else -> {
            }
        }
        viewModel.setLoadingState(false, true)
    }

    /**
     * Returns false for any slot that starts before the current moment. Otherwise the status is
     * lowercased and compared with SlotStatus.AVAILABLE.value.
     */
    private fun isSlotAvailable(avl: DayAvailability): Boolean {
        val avlCal = Calendar.getInstance()
        avlCal.time = avl.getTimeCalendar().time
        if (avlCal.before(Calendar.getInstance())) {
            // Slot already in the past
            return false
        } else {
            return avl.getStatus().lowercase() == SlotStatus.AVAILABLE.value
        }
    }

    /**
     * Receives only non-empty day groups, in ascending day order from mStartDate.
     */
    abstract fun showSlots(dayGroupList: List<DaySlotsCell>)

    abstract fun setLoadingState(isLoading: Boolean)

    abstract fun showError(message: String)

    fun observeViewModel() {
        // The pair's second flag picks the inherited showLoading; otherwise the first flag goes to
        // the subclass's setLoadingState.
        viewModel.loadingState.observe(viewLifecycleOwner, EventObserver {
            if (it.second) {
                showLoading(it.first)
            } else {
                setLoadingState(it.first)
            }
        })
        // Fetch the ID token, then load availability
        FirebaseAuth.getInstance().currentUser?.getIdToken(false)
            ?.addOnSuccessListener { tokenResult ->
                val idToken = tokenResult.token
                // With no signed-in user or a null token, no request is made and no slots are ever
                // shown.
                if (idToken != null) {
                    viewModel.getWeekAvailability(idToken, mStartDate)
                }
            }

        // Observe availability results and update UI
        viewModel.availabilityLiveData.observe(viewLifecycleOwner, EventObserver {
            handleAvailabilityResult(it)
        })
    }
}
