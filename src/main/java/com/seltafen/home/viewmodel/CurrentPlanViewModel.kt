/*
 * Exposes the next booking and a count of bookings in the current plan period. Nothing is emitted
 * until loadCurrentBooking is called and the repository returns a bookings LiveData. It then
 * registers that LiveData as a source of the mediator. On each successful emission it publishes
 * the next booking and recomputes the count, wrapping the count in a SingleEvent; a failed
 * emission publishes only a failure state and leaves the count untouched. The count depends on the
 * current user's video-call frequency and the current plan's start date, both read from
 * repositories at the time of the emission.
 */
package com.seltafen.home.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.data.SingleEvent
import app.data.Resource
import app.util.CalendarHelper
import app.sync.model.BookingRecord
import app.repository.BookingRepository
import app.repository.PlanRepository
import app.repository.UserRepository
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.BookingFrequencyType
import java.util.Calendar
import java.util.concurrent.TimeUnit

class CurrentPlanViewModel(app: Application) : BaseViewModel(app) {

    private val bookingSource: MediatorLiveData<Resource<BookingRecord?>> by lazy { MediatorLiveData() }

    val nextBooking: LiveData<Resource<BookingRecord?>> by lazy { bookingSource }

    private val dotCountSource: MutableLiveData<SingleEvent<Int>> by lazy { MutableLiveData() }

    val dotCount: LiveData<SingleEvent<Int>> by lazy { dotCountSource }

    // Counts bookings from the start of the current plan week, over 7 days for weekly frequency, else 30
    private fun computeDotCount(): Int {


        // Frequency from the current purchase wins; the plan assignment is read only when that
        // chain yields null.
        val frequency: String? =
            UserRepository.getCurrentUser()?.user?.currPurchase?.pack?.vid_call?.frequency
                ?: UserRepository.getCurrentUser()?.user?.plan_assign?.pack?.vid_call?.frequency

        val date = PlanRepository.getCurrentPlan()?.plan?.startDate
        val currentCal = Calendar.getInstance()

        if (date != null) {
            val startDate = DateHelper.parseDate(date, "yyyyMMdd")

            val startCal = Calendar.getInstance()
            startCal.time = startDate
            val dayDiff = currentCal.timeInMillis - startCal.timeInMillis
            // Weeks elapsed since the plan start, for example 17 days gives 2.43, which the next
            // step truncates to 2, moving startCal forward 14 days to the start of the current
            // week.
            val weeksRaw =
                TimeUnit.DAYS.convert(dayDiff, TimeUnit.MILLISECONDS).toDouble() / 7

            val weeks = weeksRaw
            CalendarHelper.addField(startCal, Calendar.DAY_OF_MONTH, weeks.toInt() * 7)

            // A null or non-weekly frequency fails the equals check, so the range falls back to 30
            // days.
            return BookingRepository.countBookingsInRange(
                startCal, if (frequency.equals(BookingFrequencyType.WEEK.value))
                    7
                else
                    30
            )
        }
        // Without a plan start date the count is zero and no bookings are queried.
        return 0
    }

    fun loadCurrentBooking() {
        BookingRepository.getBookings()?.let { bookings ->
            // Drop an earlier registration so the source can be added again
            bookingSource.removeSource(bookings)
            bookingSource.addSource(
                bookings
            ) { state ->
                if (state.isSuccessful) {
                    val nextBooking = BookingRepository.findNextBooking()

                    bookingSource.value = Resource.Success(nextBooking)

                    dotCountSource.value = SingleEvent(computeDotCount())

                } else {
                    bookingSource.value = toFailureDataState(state.error)
                }

            }
        }


    }


}
