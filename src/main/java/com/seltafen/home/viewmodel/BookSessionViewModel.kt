/*
 * Drives booking, rescheduling and cancelling of video call sessions, and builds the list of plan
 * weeks a user can pick from. Week data is derived from the current plan's start date, the plan
 * duration and the trainer's published_till value. updateWeekCount counts existing bookings in a
 * 7- or 30-day window. Each network action sets loadingState, runs its repository call through
 * awaitApi, which turns a response or an exception into an ApiResult, and then calls publish.
 * publish clears loading and posts a one-shot event to the matching result LiveData.
 */
package com.seltafen.home.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.seltafen.base.exception.RequestException
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.BookingFrequencyType
import com.seltafen.fitbud.model.videocall.BookVideoCallRequest
import com.seltafen.fitbud.model.videocall.BookVideoCallResponse
import com.seltafen.fitbud.model.videocall.CancelVideoCallRequest
import com.seltafen.fitbud.model.videocall.CancelVideoCallResponse
import com.seltafen.fitbud.model.videocall.RescheduleVideoCallRequest
import com.seltafen.fitbud.model.videocall.RescheduleVideoCallResponse
import app.core.viewmodel.BaseViewModel
import app.core.base.network.ApiResult
import app.data.Resource
import app.core.base.network.error.ErrorBody
import app.core.base.network.error.ErrorFields
import app.core.base.network.error.ErrorList
import app.remote.api.VideoCallRepository
import app.data.SingleEvent
import app.sync.model.BookingRecord
import app.repository.BookingRepository
import app.repository.PlanRepository
import app.repository.TrainerRepository
import app.repository.UserRepository
import app.workout.model.SlotCell
import app.workout.model.WeekData
import app.util.CalendarHelper
import app.util.DateFormatUtils
import util.log.Logger
import com.squareup.moshi.Moshi
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeoutException
import kotlin.math.ceil
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import retrofit2.Response

class BookSessionViewModel(app:Application,
    private val videoCallRepository: VideoCallRepository):
    BaseViewModel(app) {

    /**
     * Read once when the view model is created. Without a start date, the week helpers fall back
     * to today's date and buildWeekSlots returns an empty list.
     */
    private val startDate:String? = PlanRepository.getCurrentPlan()?.plan?.startDate // in yyyyMMdd format

    /**
     * Set to (true, true) by each network action before its request starts, and to (false, false)
     * by publish once the result is known.
     */
    private val loadingState = MutableLiveData<SingleEvent<Pair<Boolean,Boolean>>>()
    private val weekSlots = MutableLiveData<SingleEvent<List<WeekData>>>()
    private val enabledState = MutableLiveData(false)
    private val weekCount = MutableLiveData<SingleEvent<Int>>()

    /**
     * Each result holder stays null until its first response. The matching LiveData property below
     * is the same object, exposed through a read-only getter.
     */
    private val bookResultMutable: MutableLiveData<SingleEvent<Resource<BookVideoCallResponse>>?> by lazy { MutableLiveData()}
    private val bookResultLiveData by lazy { bookResultMutable }

    private val cancelResultMutable: MutableLiveData<SingleEvent<Resource<CancelVideoCallResponse>>?> by lazy { MutableLiveData()}
    private val cancelResultLiveData by lazy { cancelResultMutable }

    private val rescheduleResultMutable: MutableLiveData<SingleEvent<Resource<RescheduleVideoCallResponse>>?> by lazy { MutableLiveData()}
    private val rescheduleResultLiveData by lazy { rescheduleResultMutable }

    /**
     * Holds the period start last passed through updateWeekCount, after adjustWeekStart has
     * snapped it. The init observer recounts bookings for this date.
     */
    private var selectedDate:String? = null
    private var selectedCell:SlotCell? = null

    /**
     * Builds the week list synchronously on the calling thread and posts it as a one-shot event.
     */
    fun loadWeekSlots(){
        weekSlots.value = SingleEvent(buildWeekSlots())
    }

    private val availabilityMutable by lazy { MediatorLiveData<Resource<Boolean>>() }
    private val availabilityState by lazy { availabilityMutable }

    /**
     * A MediatorLiveData observes its sources only while it has an active observer. The
     * bookings-driven recount therefore runs only while getAvailabilityState is observed, and only
     * once a non-empty date has been selected.
     */
    init {
        BookingRepository.getBookings()?.let { 
            availabilityMutable.addSource(it) { bookingsResource ->
                selectedDate?.let { date -> 
                    if(date.isNotEmpty()) {
                        updateWeekCount(date)
                    }
                }
                bookingsResource.data
            }
        }
    }

    fun getEnabledState(): MutableLiveData<Boolean> {
        return enabledState
    }

    /**
     * The cancellationDate string is sent as given, while the new slot's calendar is converted to
     * an ISO date string. The outcome arrives on getRescheduleResultLiveData.
     */
    fun rescheduleSession(token:String, cell: SlotCell, cancellationDate: String){

        loadingState.value = SingleEvent(Pair(true,true))

        launch {
            val apiResult = awaitApi { videoCallRepository.rescheduleVideoCall(token,
                RescheduleVideoCallRequest("pdora", cancellationDate, CalendarHelper.toISODateString(cell.calendar))) }
            publish(apiResult, rescheduleResultMutable)
        }
    }

    fun setSelectedCell(slot: SlotCell?){
        selectedCell = slot
    }

    fun getSelectedCell(): SlotCell? {
        return selectedCell
    }


    /**
     * Books the slot's calendar time as an ISO date string. The result arrives on
     * getBookResultLiveData.
     */
    fun bookSession(token:String, cell: SlotCell){

        loadingState.value = SingleEvent(Pair(true,true))

        launch {
            val apiResult = awaitApi { videoCallRepository.bookVideoCall(token, BookVideoCallRequest("pdora", CalendarHelper.toISODateString(cell.calendar))) }
            publish(apiResult, bookResultMutable)
        }
    }

    fun cancelSession(token: String, booking: BookingRecord) {
        loadingState.value = SingleEvent(Pair(true, true))
        // When the booking has no time, or formatting yields null, the request is still sent, with
        // an empty cancellationDate, rather than failing locally.
        val date = booking.booking.time?.toDate()
        val cancellationDate = if(date != null) DateFormatUtils.toISOString(date).orEmpty() else ""
        
        launch {
            val apiResult = awaitApi { videoCallRepository.cancelVideoCall(token, CancelVideoCallRequest("pdora", cancellationDate)) }
            publish(apiResult, cancelResultMutable)
        }
    }

    fun updateWeekCount(weekStart: String){
        // The frequency from the current purchase takes priority. The assigned plan's pack is
        // consulted only when that frequency is null.
        var schedule:String? = UserRepository.getCurrentUser()?.user?.currPurchase?.pack?.vid_call?.frequency
        if(schedule == null){
            schedule = UserRepository.getCurrentUser()?.user?.plan_assign?.pack?.vid_call?.frequency
        }
        selectedDate = adjustWeekStart(weekStart, schedule)

        val calendar = Calendar.getInstance()
        calendar.time = DateHelper.parse(selectedDate ?: weekStart, "yyyyMMdd")
        // Clearing the time fields makes the count window begin at midnight of the period start,
        // not at the current time of day.
        CalendarHelper.setField(calendar, Calendar.HOUR_OF_DAY, 0)
        CalendarHelper.setField(calendar, Calendar.MINUTE, 0)
        CalendarHelper.setField(calendar, Calendar.SECOND, 0)
        CalendarHelper.setField(calendar, Calendar.MILLISECOND, 0)

        // A WEEK frequency counts 7 days, and every other value, including MONTH and null, counts
        // 30. For example, a MONTH user picking a date 65 days after the plan start gets
        // selectedDate at start plus 60 days, counted over 30 days from there.
        val count = BookingRepository.countBookingsInRange(calendar, if (schedule.equals(BookingFrequencyType.WEEK.value)) 7 else 30)
        weekCount.value = SingleEvent(count)
    }

    fun getLoadingState(): MutableLiveData<SingleEvent<Pair<Boolean,Boolean>>>{
        return loadingState
    }

    fun getBookResultLiveData(): LiveData<SingleEvent<Resource<BookVideoCallResponse>>?>{
        return bookResultLiveData
    }

    fun getWeekCountLiveData(): LiveData<SingleEvent<Int>>{
        return weekCount
    }

    fun getCancelResultLiveData(): LiveData<SingleEvent<Resource<CancelVideoCallResponse>>?>{
        return cancelResultLiveData
    }

    fun getSelectedDate(): String?{
        return selectedDate
    }

    fun getRescheduleResultLiveData(): LiveData<SingleEvent<Resource<RescheduleVideoCallResponse>>?> {
        return rescheduleResultLiveData
    }

    fun getWeekSlotsLiveData(): LiveData<SingleEvent<List<WeekData>>>{
        return weekSlots
    }

    fun getAvailabilityState(): LiveData<Resource<Boolean>> {
        return availabilityState
    }

    /**
     * pos counts weeks from the current plan week, matching buildWeekSlots, which drops elapsed
     * weeks. If the plan started 17 days ago, weeksSinceStart is 2, so pos 1 labels the seven days
     * beginning 21 days after the start. Without a start date the label covers seven days from
     * today.
     */
    fun getWeekLabel(pos: Int) : String{

        val strtCalendar = Calendar.getInstance()
        val endCalendar = Calendar.getInstance()

        startDate?.let {
            strtCalendar.time = DateHelper.parse(it, "yyyyMMdd")
            endCalendar.time = strtCalendar.time
            CalendarHelper.addField(endCalendar, Calendar.DATE, weeksSinceStart() * 7)
            CalendarHelper.addField(endCalendar, Calendar.DATE, pos * 7)
        }

        val dateStr = DateHelper.formatDate("yyyyMMdd", endCalendar.time)

        return formatWeekRange(dateStr, 7)
    }

    /**
     * For MONTH frequency the date is snapped back to the start of its 30-day period counted from
     * the plan start: a diff of 65 gives daysToAdd 2, so the result is 60 days after the start. A
     * negative diff is clamped to 0, which returns the plan start. WEEK and any other frequency
     * return the date unchanged.
     */
    private fun adjustWeekStart(date: String, schedule: String?) : String{
        if(schedule.equals(BookingFrequencyType.WEEK.value))
            return date
        else if(schedule.equals(BookingFrequencyType.MONTH.value)){
            val planCalendar = Calendar.getInstance()
            val selectedCalendar = Calendar.getInstance()

            startDate?.let { planCalendar.time = DateHelper.parse(it, "yyyyMMdd") }
            selectedCalendar.time = DateHelper.parse(date, "yyyyMMdd")
            val diff = DateHelper.daysBetween(DateHelper.format(selectedCalendar.time, "yyyyMMdd"), DateHelper.format(planCalendar.time, "yyyyMMdd") , "yyyyMMdd")
            var daysToAdd = diff/30
            if(daysToAdd < 0)
                daysToAdd = 0
            CalendarHelper.addField(planCalendar, Calendar.DATE, daysToAdd * 30)
            // If formatting returns null, the unsnapped date is used.
            return DateHelper.format(planCalendar.time, "yyyyMMdd") ?: date
        }
        return date
    }

    /**
     * Integer division truncates, so 13 days gives 1 and 6 gives 0. A negative result, such as for
     * a plan starting in the future, is reported as 0.
     */
    private fun weeksSinceStart(): Int{
        val calendar = Calendar.getInstance()
        val today = Calendar.getInstance()

        startDate?.let { calendar.time = DateHelper.parse(it, "yyyyMMdd") }
        var diff = DateHelper.daysBetween(DateHelper.format(today.time, "yyyyMMdd"), DateHelper.format(calendar.time, "yyyyMMdd"), "yyyyMMdd")
        diff /= 7
        if(diff < 0)
            return 0
        return diff
    }

    /**
     * The range is inclusive, so a days value of 7 ends six days after the start date.
     */
    private fun formatWeekRange(date: String, days: Int) : String{
        val calendar = Calendar.getInstance()
        calendar.time = DateHelper.parse(date, "yyyyMMdd")

        val startDate = DateHelper.format(calendar.time, "dd MMM")

        calendar.add(Calendar.DATE, days - 1)
        return "$startDate - ${DateHelper.format(calendar.time, "dd MMM yyyy")}"
    }

    private fun buildWeekSlots():List<WeekData>{
        val slots = mutableListOf<WeekData>()

        startDate?.let {

            val calendarDate = DateHelper.parse(it, "yyyyMMdd")

            val calendar = Calendar.getInstance()
            calendar.time = calendarDate

            var days =  PlanRepository.resolveDuration() ?: 0
            // Plan length in whole weeks; a partial final week is dropped.
            var totalWeeks = days/7

            // days is reused here: it now holds the days between today and the plan start, plus
            // the trainer's published_till value, or 0 when there is none.
            days = DateHelper.daysBetween(DateHelper.format(Date(), "yyyyMMdd"), DateHelper.format(calendar.time, "yyyyMMdd"), "yyyyMMdd")
            days += TrainerRepository.getCurrentTrainer()?.trainer?.videoSchedulingConf?.published_till
                ?: 0

            // Rounded up, so 24 days allows 4 weeks. The plan length then caps this.
            val weeksWithSchedulingPushEnabled = ceil((days/7.0)).toInt()

            if (totalWeeks >= weeksWithSchedulingPushEnabled)
                totalWeeks = weeksWithSchedulingPushEnabled

            // Example: an 84-day plan gives 12 weeks. If it started 10 days ago and published_till
            // is 14, the total is 24 days, so weeks 0 to 3 are built, each WeekData keyed by its
            // index and start date.
            for (i in 0..totalWeeks - 1) {

                val calendar1 = Calendar.getInstance()
                calendar1.time = calendar.time

                CalendarHelper.addField(calendar1, Calendar.DATE, (i * 7))
                val date = DateHelper.format(calendar1.time, "yyyyMMdd") ?: ""
                slots.add(WeekData("$i", date))
            }
        }
        // Elapsed weeks are dropped; in the example above weeksSinceStart is 1, leaving weeks 1 to
        // 3. coerceAtMost keeps subList in range when more weeks have passed than were built,
        // which yields an empty list.
        return slots.subList(weeksSinceStart().coerceAtMost(slots.size), slots.size)
    }

    // The request is created before the guarded section; only awaiting and parsing are caught.
    private suspend fun <T> awaitApi(block: suspend () -> Deferred<Response<T>>): ApiResult<T> {
        val deferred = block()
        return try {
            val response = deferred.await()
            // A success may still carry a null body, in which case publish sets the target to null
            // instead of an event.
            if (response.isSuccessful) ApiResult.ApiSuccess(response.body(), response.code())
            else errorOf(response)
        } catch (ex: Exception) {
            // Connectivity failures skip logging but, like every other exception, still become an
            // ApiError.
            if (ex is UnknownHostException || ex is SocketException || ex is SocketTimeoutException || ex is TimeoutException || ex is ConnectException) { /* ignore */ }
            else Logger.tag("Network Request").error(ex)
            ApiResult.ApiError(ex)
        }
    }

    private fun <T> errorOf(response: Response<T>): ApiResult<T> {
        // The error body is read once as UTF-8 and then tried against three JSON shapes. Each
        // parse failure yields null.
        val errorBodyString = response.errorBody()?.source()?.readUtf8()
        Logger.log(errorBodyString)
        val moshi = Moshi.Builder().build()
        val message = try {
            moshi.adapter(ErrorBody::class.java).fromJson(errorBodyString)?.message
        } catch (e: Exception) { null }
        val fieldMessage = try {
            moshi.adapter(ErrorFields::class.java).fromJson(errorBodyString)!!.errors.values.flatten().joinToString(", ")
        } catch (e: Exception) { null }
        val listErrors = try {
            moshi.adapter(ErrorList::class.java).fromJson(errorBodyString)
        } catch (e: Exception) { null }
        // A parsed ErrorList takes priority. Entries without detail map under the empty key with a
        // capitalized message, and the others map under their field name. When keys repeat,
        // associate keeps the last message.
        if (listErrors?.errors != null) {
            val errors = listErrors.errors.associate { if (it.detail == null) "" to it.message.capitalize() else it.detail!!.field!! to it.message }
            return ApiResult.ApiError(RequestException(response.code(), errors))
        }
        // Otherwise a single entry under the empty key carries the ErrorBody message. If that is
        // missing it carries the ErrorFields messages joined with commas, and failing both, an
        // empty string.
        return ApiResult.ApiError(RequestException(response.code(), mapOf("" to (message ?: fieldMessage ?: ""))))
    }

    private fun <T> publish(result: ApiResult<T>, target: MutableLiveData<SingleEvent<Resource<T>>?>) {
        // Loading is switched off first, so its event is dispatched before the result event.
        loadingState.value = SingleEvent(Pair(false, false))
        when (result) {
            is ApiResult.ApiSuccess -> {
                target.value = result.data?.let { SingleEvent(Resource.Success(it)) }
            }
            is ApiResult.ApiError -> target.value = SingleEvent(toFailureDataState<T>(result))
        }
    }
}
