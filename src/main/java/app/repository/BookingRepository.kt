/*
 * Keeps a user's booking records from a Firestore collection in a shared LiveData and answers
 * questions about them. getBookings starts one snapshot listener through fetchBookings, guarded by
 * the loaded flag that clearListeners resets, and onListSnapshot turns each snapshot into
 * BookingRecord items and posts them. findNextBooking and countBookingsInRange read that posted
 * list, so they give null or 0 until a snapshot arrives.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.sync.model.BookingRecord
import app.sync.model.TrainerInfo
import app.util.CalendarHelper
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.Booking
import com.seltafen.fitbud.data.BookingStatus
import com.google.firebase.firestore.QuerySnapshot
import java.util.Calendar

object BookingRepository : FirestoreRepository<BookingRecord>() {

  private var loaded = false

  /**
   * A booking still counts while it runs, because the reference time is moved back by its
   * duration; a 60-minute booking at 10:00 is still returned at 10:30, since 10:00 is after 9:30.
   * A null duration counts as 0.
   */
  fun findNextBooking(): BookingRecord? {
    val bookings = listLiveData.value?.data ?: return null
    val sortedBookings = bookings.sortedWith(BookingTimeAscComparator)
    return sortedBookings.firstOrNull { booking ->
      val now = Calendar.getInstance().also {
        CalendarHelper.addField(it, Calendar.MINUTE, -(booking.booking.duration ?: 0))
      }
      booking.booking.status == BookingStatus.BOOKED.value && booking.booking.time?.toDate()
        ?.after(now.time) == true
    }
  }


  /**
   * Counts BOOKED bookings, matched case-insensitively, that fall strictly between start and start
   * plus add days; start Monday 00:00 with add 7 ends at the next Monday 00:00, with both ends
   * excluded.
   */
  fun countBookingsInRange(start: Calendar, add: Int): Int {
    // The end is built on a copy so the caller's start Calendar is not changed.
    val weekToDate = Calendar.getInstance().also {
      it.time = start.time
    }
    weekToDate.add(Calendar.DAY_OF_MONTH, add)

    val bookings = listLiveData.value?.data
    bookings?.sortedWith(BookingTimeAscComparator)
    return bookings?.count {
      val bookingTime = it.booking.time?.toDate()
      it.booking.status.equals(BookingStatus.BOOKED.value, true) &&
          bookingTime != null && bookingTime.after(start.time) &&
          bookingTime.before(weekToDate.time)
    } ?: 0
  }

  /**
   * compareValues places null times first, so this descending order puts them last.
   */
  object BookingTimeDescComparator : Comparator<BookingRecord> {
    override fun compare(o1: BookingRecord, o2: BookingRecord): Int {
      return compareValues(o2.booking.time, o1.booking.time)
    }
  }

  object BookingTimeAscComparator : Comparator<BookingRecord> {
    override fun compare(o1: BookingRecord, o2: BookingRecord): Int {
      return compareValues(o1.booking.time, o2.booking.time)
    }
  }

  /**
   * Uses the same running-booking rule as findNextBooking, but on the list passed in.
   */
  fun hasUpcomingBooking(booking: List<BookingRecord>) =
    booking.any {
      val now = Calendar.getInstance().also { cal ->
        CalendarHelper.addField(cal, Calendar.MINUTE, -(it.booking.duration ?: 0))
      }
      it.booking.status == BookingStatus.BOOKED.value && it.booking.time?.toDate()
        ?.after(now.time) == true
    }

  fun fetchBookings(remotePath: String): LiveData<Resource<List<BookingRecord>>> {

    // the stored value may be "prefix:uid"; otherwise the whole value is used
    val currentUserUid =
      preferences.sharedPreferences.getString(
        "user_uuid",
        ""
      )?.split(":")?.getOrNull(1)
        ?: preferences.sharedPreferences.getString("user_uuid", "") ?: ""

    val plan = PlanRepository.getCurrentPlan()
    val startDate = plan?.plan?.startDate

    var query =
      firestore.collection(remotePath)
        .whereEqualTo("uid", currentUserUid)

    // With a plan start date in yyyyMMdd form, only bookings from midnight of that day onward are
    // queried.
    if (null != startDate) {
      val cal = Calendar.getInstance()
      cal.time = DateHelper.parse(startDate, "yyyyMMdd")
      CalendarHelper.setField(cal, Calendar.HOUR_OF_DAY, 0)
      CalendarHelper.setField(cal, Calendar.MINUTE, 0)
      CalendarHelper.setField(cal, Calendar.SECOND, 0)
      query = query.whereGreaterThanOrEqualTo("time", cal.time)
    }
    listListener = query.addSnapshotListener(CollectionListener(remotePath))
    return listLiveData
  }

  override fun onListSnapshot(
    remotePath: String,
    querySnapshot: QuerySnapshot?,
    ld: MutableLiveData<Resource<List<BookingRecord>>>
  ) {
    val bookings = mutableListOf<BookingRecord>()
    if (!querySnapshot?.isEmpty!!) {
      querySnapshot!!.documents.forEach {
        // withId attaches the Firestore document id to the parsed Booking.
        val booking = it.toObject(Booking::class.java)?.withId(it.id) as Booking
        bookings.add(BookingRecord(it.id, it.reference.path, booking))
      }
    } else {
      ld.postValue(Resource(bookings))
    }
    ld.postValue(Resource(bookings))
  }

  override fun clearListeners() {
    super.clearListeners()
    loaded = false
  }

  fun getBookings(): LiveData<Resource<List<BookingRecord>>>? {

    // The flag is only set once a trainer is found, so a call with no current trainer returns null
    // and a later call tries again.
    if (!loaded) {
      val trainerInfo = TrainerRepository.getCurrentTrainer() ?: return null
      loaded = true

      return fetchBookings(trainerInfo.getSubcollectionPath(TrainerInfo.CollectionKey.BOOKING))
    }
    return listLiveData
  }
}
