/*
 * Turns the repository's bookings into display cells for past sessions. loadBookings registers the
 * repository LiveData as a source of the mediator. On each successful emission buildBookingItems
 * rebuilds the shared bookings field, which is then published; a failed emission publishes a
 * failure state instead. buildBookingItems sorts newest first, keeps bookings whose time is before
 * now or missing, derives a display status and formats date and time strings. The bookings field
 * is replaced wholesale on every successful emission, never appended to.
 */
package com.seltafen.home.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.adapter.item.Cell
import app.core.viewmodel.BaseViewModel
import app.data.Resource
import app.sync.model.BookingRecord
import app.repository.BookingRepository
import app.common.home.cell.BookingCell as BookingItem
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.BookingStatus
import java.util.Date

class UpcomingBookingsViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Rebuilt by buildBookingItems and read right after it, so it always reflects the latest
     * successful emission.
     */
    private var bookings = mutableListOf<BookingItem>()

    private val bookingsSource: MediatorLiveData<Resource<List<Cell>>> by lazy { MediatorLiveData() }

    val upcomingBookings: LiveData<Resource<List<Cell>>> by lazy { bookingsSource }

    fun loadBookings() {
        BookingRepository.getBookings()?.let { bookingsLiveData ->
            bookingsSource.addSource(bookingsLiveData) { state ->
                if (state.isSuccessful) {
                    buildBookingItems(state.data)
                    bookingsSource.value = Resource.Success(bookings)
                } else {
                    bookingsSource.value = toFailureDataState(state.error)
                }
            }
        }
    }

    private fun buildBookingItems(list: List<BookingRecord>?) {
        // Newest first, keeping only bookings whose time has passed or is unknown
        val filteredList =
            list?.sortedWith(BookingDateComparator())?.filter { it.booking.time?.toDate()?.before(Date()) ?: true }
        // Statuses other than BOOKED pass through unchanged, and a null status becomes an empty
        // string.
        bookings = filteredList?.map { item ->
            val status = item.booking.status?.let { status ->
                if (status.equals(BookingStatus.BOOKED.value)) {
                    // A past booked session is completed only when both client and trainer timestamps are set
                    item.booking.time?.toDate()?.let { time ->
                        if (time.before(Date())) {
                            // For example, a BOOKED session from yesterday with only clientTs set
                            // is shown as MISSED.
                            if (item.booking.clientTs != null && item.booking.trainerTs != null)
                                BookingStatus.COMPLETED.value
                            else
                                BookingStatus.MISSED.value
                        } else
                            BookingStatus.BOOKED.value
                    } ?: BookingStatus.BOOKED.value
                } else
                    status
            } ?: ""

            // The cell gets the date as yyyy-MM-dd, the weekday with a 12-hour time, the duration
            // (0 when absent) and the derived status.
            BookingItem(
                DateHelper.formatDate(item.booking.time?.toDate(), "yyyy-MM-dd") ?: "",
                DateHelper.formatDate(item.booking.time?.toDate(), "EEE, hh:mm aaa") ?: "",
                item.booking.duration?.toInt() ?: 0,
                status
            )
        }?.toMutableList() ?: mutableListOf()
    }

    class BookingDateComparator : Comparator<BookingRecord> {
        override fun compare(p0: BookingRecord, p1: BookingRecord): Int {
            // Arguments are swapped to sort descending; compareValues ranks null below any value,
            // so bookings with no time end up last.
            return compareValues(p1.booking.time, p0.booking.time)
        }
    }
}
