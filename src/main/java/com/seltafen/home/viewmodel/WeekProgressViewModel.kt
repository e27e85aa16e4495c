/*
 * Builds the list of home-dashboard cells for one day of a plan week, plus a per-day status list
 * for the plan calendar. loadWeek works out the day's date key from the plan start date and a day
 * offset. It then attaches the week document, the nutrition, water and workout aggregates, the
 * user and the bookings as sources of one MediatorLiveData. Each observer either stores a
 * successful result in sourceMap or posts an error Resource, and then calls rebuildItems.
 * rebuildItems waits for the four non-booking entries, recomputes day statuses and emits cells in
 * DashboardConfig.featureTypes order. The row builders share selectedDay, dateKey, workoutRowAdded
 * and the cached aggregates, so they only work inside rebuildItems after those are set.
 */
package com.seltafen.home.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.BookingStatus
import com.seltafen.fitbud.data.Day
import com.seltafen.fitbud.data.Workout
import com.seltafen.fitbud.data.WorkoutProgress
import com.seltafen.home.calendar.WorkoutStatus
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.seltafen.home.viewmodel.HomeDataResource as ResourceEntry
import app.adapter.item.Cell
import app.data.Resource
import app.tracker.ActivityType
import app.tracker.CheckInConverter
import app.tracker.DashboardConfig
import app.tracker.FeatureType as SectionType
import app.util.CalendarHelper
import app.core.viewmodel.BaseViewModel
import app.sync.model.BookingRecord
import app.sync.model.MealPlan
import lib.core.data.components.NutritionAggregateWrap
import app.sync.model.PlanWrapper
import app.sync.model.UserSession
import lib.core.data.components.WaterAggregateWrap
import lib.core.data.components.WorkoutAggregateWrap
import app.repository.AggregatesRepository
import app.repository.BookingRepository
import app.repository.PlanRepository
import app.repository.UserRepository
import app.repository.WeekRepository
import app.fitness.googlefit.AppLogger
import com.pdora.app.R.string as StringRes
import app.res.ids.icons.WorkoutType
import app.home.model.ActivityModel
import app.home.model.NutritionModel
import app.home.model.WaterResponse
import app.home.model.WorkoutModel
import app.home.cells.ActivitiesCell
import app.home.cells.NutritionCell
import app.home.cells.SessionHomeCell
import app.home.cells.WaterCell
import app.home.cells.WorkoutCell
import java.util.Calendar
import java.util.Date

class WeekProgressViewModel(app: Application) : BaseViewModel(app) {

    private val application = app
    /**
     * Day of the plan week picked by selectDay; it stays null, or keeps its earlier value, when
     * the index is past the week's days.
     */
    private var selectedDay: Day? = null
    /**
     * Week plan re-read from the "weeks" entry on each selectDay; addWaterRow reads its water
     * settings from it.
     */
    private var week: MealPlan? = null
    private var weekRef: DocumentReference? = null
    /**
     * Index 0 to 6 within the week, taken from dayOffset modulo 7.
     */
    private var selectedDayIndex = 0
    // Keyed by "weeks", "nutrition", "water", "workout" and "bookings" (the next booking)
    private val sourceMap: HashMap<String, ResourceEntry> = HashMap()
    /**
     * Selected date as yyyyMMdd, set by loadWeek; used to look up per-date macros and water
     * totals, and as the day for the live-session check.
     */
    private var dateKey = ""
    private var booking: BookingRecord? = null
    /**
     * Emits either the cell list or an error Resource; loadWeek treats any value here as already
     * loaded.
     */
    private val items: MediatorLiveData<Resource<List<Cell>>> = MediatorLiveData()
    /**
     * One list reused across rebuilds and cleared at the start of each rebuildItems.
     */
    private val rows = ArrayList<Cell>()
    private var workoutAggregate: WorkoutAggregateWrap? = null
    private var nutritionAggregate: NutritionAggregateWrap? = null
    private var waterAggregate: WaterAggregateWrap? = null
    /**
     * One WorkoutStatus ordinal per plan day, padded to whole weeks, reused across rebuilds.
     */
    private val dayStatuses = ArrayList<Int>()
    private val dayStatusLiveData: MutableLiveData<List<Int>> = MutableLiveData()
    /**
     * Week number handed to every nutrition, workout and water cell.
     */
    private var planWeek: Int = 0
    /**
     * Days from the plan start date to the selected day; it fixes dateKey, the day within the week
     * and where this week's statuses start in dayStatuses.
     */
    private var dayOffset: Int = 0
    private val sections = DashboardConfig.featureTypes
    private val planProvider = PlanRepository.getCurrentPlan()
    /**
     * Set once the first workout cell has been flagged as coming before nutrition, so only that
     * cell carries the flag.
     */
    private var workoutRowAdded = false

    /**
     * Stores the week with its document reference, then picks the day before rebuilding so the
     * rows use the new week data; a failure replaces the list with an error.
     */
    private val weeksObserver = object : Observer<Resource<MealPlan>> {
        override fun onChanged(resource: Resource<MealPlan>) {
            if (resource.isSuccessful) {
                sourceMap["weeks"] =
                    ResourceEntry(ReferenceKey.WEEK_REFERENCE, resource, weekRef)
                selectDay(dayOffset)
                rebuildItems()
            } else {
                postError()
            }
        }
    }

    /**
     * The nutrition, water and workout observers follow one pattern: success overwrites the entry
     * and rebuilds, failure posts an error but keeps the last stored entry for later rebuilds.
     */
    private val nutritionObserver = object : Observer<Resource<NutritionAggregateWrap>> {
        override fun onChanged(resource: Resource<NutritionAggregateWrap>) {
            if (resource.isSuccessful) {
                sourceMap["nutrition"] =
                    ResourceEntry(ReferenceKey.NUTRITION_PROGRESS_REFERENCE, resource)
                rebuildItems()
            } else {
                postError()
            }
        }
    }

    private val waterObserver = object : Observer<Resource<WaterAggregateWrap>> {
        override fun onChanged(resource: Resource<WaterAggregateWrap>) {
            if (resource.isSuccessful) {
                sourceMap["water"] =
                    ResourceEntry(ReferenceKey.WATER_AGGREGATE_REFFERENCE, resource)
                rebuildItems()
            } else {
                postError()
            }
        }
    }

    /**
     * Fed by both the user LiveData and the bookings LiveData. The emitted value is ignored, and
     * each successful emission fetches the next booking again from BookingRepository. That fetch
     * is wrapped in a Resource, and rebuildItems only uses it when the Resource reports success.
     */
    private val bookingsObserver = object : Observer<Resource<*>> {
        override fun onChanged(resource: Resource<*>) {
            if (resource.isSuccessful) {
                sourceMap["bookings"] = ResourceEntry(ReferenceKey.LIVE_SESSION_BOOKING_REFERENCE,
                    Resource(BookingRepository.findNextBooking()))
                rebuildItems()
            } else {
                postError()
            }
        }
    }

    private val workoutObserver = object : Observer<Resource<WorkoutAggregateWrap>> {
        override fun onChanged(resource: Resource<WorkoutAggregateWrap>) {
            if (resource.isSuccessful) {
                sourceMap["workout"] =
                    ResourceEntry(ReferenceKey.WORKOUT_PROGRESS_REFERENCE, resource)
                rebuildItems()
            } else {
                postError()
            }
        }
    }

    /**
     * selectedDate and currentDateKey both expose dateKey, which stays empty until loadWeek runs.
     */
    val selectedDate: String
        get() = dateKey

    fun currentDateKey(): String {
        return dateKey
    }

    fun getSelectedDayIndex(): Int {
        return selectedDayIndex
    }

    val weekPlanRef: DocumentReference?
        get() = weekRef

    fun getItemsLiveData(): LiveData<Resource<List<Cell>>> = items

    /**
     * Reads the week from sourceMap rather than the field; an offset of 10 gives index 3. With no
     * week nothing changes, and an index past the days list leaves selectedDay as it was.
     */
    private fun selectDay(i: Int) {
        week = sourceMap["weeks"]?.resource?.data as? MealPlan
        week?.run {
            selectedDayIndex = i % 7
            if (this.week?.days != null && selectedDayIndex < (this.week?.days?.size ?: 0)) {
                selectedDay = this.week?.days?.get(selectedDayIndex)
            }
        }
    }

    /**
     * Replaces whatever list was shown; because items now holds a value, later loadWeek calls
     * return at once.
     */
    private fun postError() {
        items.value = Resource(Exception())
    }

    /**
     * Runs under this instance's lock. Entries are never removed, so once the first full set
     * exists, every later update rebuilds from the latest stored values; aggregate data is cast
     * unchecked once its entry reports success.
     */
    @Synchronized
    fun rebuildItems() {
        // Rows are only built once all four sources have reported
        if (sourceMap.keys.count { it != "bookings" } != 4) return
        // workoutRowAdded must start false so the first workout cell of this pass can take the
        // before-nutrition flag.
        rows.clear()
        workoutRowAdded = false
        if (sourceMap["workout"]?.resource?.isSuccessful == true) {
            workoutAggregate =
                sourceMap["workout"]?.resource?.data as WorkoutAggregateWrap
        }
        if (sourceMap["nutrition"]?.resource?.isSuccessful == true) {
            nutritionAggregate =
                sourceMap["nutrition"]?.resource?.data as NutritionAggregateWrap
        }
        if (sourceMap["water"]?.resource?.isSuccessful == true) {
            waterAggregate =
                sourceMap["water"]?.resource?.data as WaterAggregateWrap
        }
        // Unlike the aggregates, a missing or unsuccessful booking clears the cached booking, so
        // no session row from an earlier pass remains.
        booking = if (sourceMap["bookings"]?.resource?.isSuccessful == true) {
            sourceMap["bookings"]?.resource?.data as BookingRecord
        } else {
            null
        }

        // Statuses are computed before the rows and posted separately to dayStatusLiveData.
        computeDayStatuses()
        // Row order follows the configured section order; section types not matched here add
        // nothing.
        sections.forEach {
            when (it) {
                SectionType.LIVE_SESSION -> addLiveSessionRow()
                SectionType.WORKOUT -> addWorkoutRows()
                SectionType.NUTRITION -> addNutritionRows()
                SectionType.WATER -> addWaterRow()
                SectionType.ACTIVITY -> addActivityRow()
                else -> Unit
            }
        }

        items.value = Resource(rows)
    }

    /**
     * When AppLogger.hasPermissions passes, the cell gets one entry per ActivityType with value
     * "0"; otherwise it gets an empty list.
     */
    private fun addActivityRow() {
        if (AppLogger.hasPermissions(application)) {
            val list = ArrayList<ActivityModel>()
            ActivityType.values().forEach {
                list.add(ActivityModel(it, it.displayString, "0"))
            }
            val activities = ActivitiesCell(list, dateKey)
            rows.add(activities)
        } else {
            rows.add(ActivitiesCell(ArrayList(), dateKey))
        }
    }

    /**
     * Shows the booking only when its status is not cancelled (compared ignoring case), it ends on
     * the selected day, and it has not yet ended at the current clock time on that day.
     */
    private fun addLiveSessionRow() {
        booking?.let {
            if (it.booking.status?.toLowerCase() != BookingStatus.CANCELLED.value.toLowerCase()) {
                // bookingTime holds the booking's end: its start plus duration in minutes, using
                // now for a missing start and 0 for a missing duration.
                val bookingTime = Calendar.getInstance()
                bookingTime.time = it.booking.time?.toDate() ?: Date()
                CalendarHelper.addField(
                    bookingTime,
                    Calendar.MINUTE,
                    it.booking.duration?.let { mins ->
                        mins
                    } ?: 0
                )

                // now is the selected date carrying the current hour, minute and second, so
                // viewing another day compares against that day at this clock time.
                val now = Calendar.getInstance()
                val selectedDate =
                    DateHelper.parseDate(selectedDate, pattern = "yyyyMMdd")

                now.time = selectedDate
                CalendarHelper.setField(
                    now,
                    Calendar.HOUR_OF_DAY,
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                )
                CalendarHelper.setField(
                    now,
                    Calendar.MINUTE,
                    Calendar.getInstance().get(Calendar.MINUTE)
                )
                CalendarHelper.setField(
                    now,
                    Calendar.SECOND,
                    Calendar.getInstance().get(Calendar.SECOND)
                )

                // Example: a 60-minute booking at 18:00 on the selected day ends at 19:00. At
                // 18:30 the row is added, and at 19:05 it is not. An end after midnight falls on
                // the next day and fails the same-day check.
                if (DateHelper.isSameDay(
                        bookingTime,
                        now
                    ) && now.time.before(bookingTime.time)
                ) {

                    val time = it.booking.time?.let { ts ->
                        ts
                    } ?: Timestamp.now()

                    // A missing duration reaches the cell as -1, while the end-time check above
                    // used 0.
                    val duration: Int = it.booking.duration?.run {
                        this
                    } ?: -1
                    rows.add(SessionHomeCell(time, duration))
                }
            }
        }
    }

    /**
     * True only when nutrition is configured ahead of workout; if WORKOUT is not configured, its
     * index is -1 and the flag is false.
     */
    private fun addNutritionRows() {
        val isNutritionBeforeWorkout = sections.indexOf(SectionType.NUTRITION) <
                sections.indexOf(SectionType.WORKOUT) && !workoutRowAdded

        if (isNutritionBeforeWorkout) {
            workoutRowAdded = false
        }

        // Without meals, a single cell with no meal is added; otherwise one cell is added per
        // meal, each carrying the same macros for dateKey.
        if (selectedDay?.meals.isNullOrEmpty()) {
            rows.add(
                NutritionCell(
                    NutritionModel(
                        application.getString(StringRes.MEALS),
                        null,
                        nutritionAggregate?.macrosByDate?.get(dateKey)
                    ),
                    isNutritionBeforeWorkout,
                    planWeek
                )
            )
        } else {
            selectedDay?.meals?.forEach {
                rows.add(
                    NutritionCell(
                        NutritionModel(
                            application.getString(StringRes.MEALS),
                            it,
                            nutritionAggregate?.macrosByDate?.get(dateKey)
                        ),
                        isNutritionBeforeWorkout,
                        planWeek
                    )
                )
            }
        }
    }


    /**
     * Percent of the progress's exercises completed, e.g. 3 of 4 gives 75.0. Missing progress, a
     * missing workout, or a zero or missing exercise count gives 0.0.
     */
    private fun computeDailyWorkoutPercent(
        workoutProgress: WorkoutProgress?,
        workout: Workout?
    ): Double {
        return workoutProgress?.let { progress ->
            workout?.let {
                val completed = progress.completed?.toDouble() ?: 0.0
                val total = progress.exerciseCount?.toDouble() ?: 0.0
                return if (total == 0.0) 0.0 else (completed / total) * 100
            }
        } ?: 0.0
    }

    /**
     * One cell per workout of the day, with progress looked up in the workout aggregate under
     * dailyId:workoutId.
     */
    private fun addWorkoutRows() {
        selectedDay?.workout?.forEach { workout ->
            val key = "${selectedDay?.dailyId}:${workout.id}"
            // True only for the first workout, and only when workout precedes nutrition in the
            // section order, since the flag is set right after.
            val workoutBeforeNutrition = sections.indexOf(SectionType.WORKOUT) <
                    sections.indexOf(SectionType.NUTRITION) && !workoutRowAdded

            if (workoutBeforeNutrition) {
                workoutRowAdded = true
            }

            rows.add(
                WorkoutCell(
                    weekRef,
                    WorkoutModel(
                        application.getString(StringRes.WORKOUT),
                        workout,
                        computeDailyWorkoutPercent(workoutAggregate?.progressByKey?.get(key), workout)
                    ),
                    workoutBeforeNutrition, planWeek
                )
            )
        }
        // An empty workout list gets one placeholder cell of NOT_ASSIGNED type, while a null list
        // adds no workout row at all.
        if (selectedDay?.workout?.isEmpty() == true) {
            rows.add(
                WorkoutCell(
                    weekRef, WorkoutModel(
                        application.getString(StringRes.WORKOUT),
                        Workout(type = WorkoutType.NOT_ASSIGNED.value)
                    ), false, planWeek
                )
            )
        }
    }

    /**
     * When the plan does not require water and a defaultWater entry exists, the target is that
     * entry's volume and the cell is marked required; otherwise the target is the plan's water
     * value.
     */
    private fun addWaterRow() {
        // A plan that does not require water falls back to the user's default water volume
        if (week?.week?.water?.required != true) {
            if(UserRepository.requireCurrentUser()
                    .user.defaults?.get("defaultWater") != null) {
                val volume = UserRepository.requireCurrentUser()
                    .user.defaults?.get("defaultWater")
                        ?.get("volume") as Double?
                        rows.add(
                            WaterCell(
                                WaterResponse(
                                    application.getString(StringRes.WATER),
                                    waterAggregate?.totalsByDate?.get(dateKey)?.total,
                                    volume, true
                                ), planWeek
                            )
                        )
                        return
            }
        }
        // On this path the required flag works out to whether the plan requires water, since
        // either the plan requires it or no defaultWater exists; in both paths the consumed amount
        // is the aggregate total for dateKey.
        rows.add(
            WaterCell(
                WaterResponse(
                    application.getString(StringRes.WATER),
                    waterAggregate?.totalsByDate?.get(dateKey)?.total,
                    week?.week?.water?.value?.toDouble(),
                    week?.week?.water?.required ?: false || UserRepository.requireCurrentUser()
                        .user.defaults?.get("defaultWater") != null
                ), planWeek
            )
        )
    }


    /**
     * Linear search by id within the selected day; returns 0 both for the first workout and when
     * nothing matches, including when no day is selected.
     */
    fun indexOfWorkout(id: String?): Int {
        val size = selectedDay?.workout?.size ?: 0
        for (i in 0 until size) {
            if (selectedDay?.workout?.elementAtOrNull(i)?.id == id) {
                return i
            }
        }
        return 0
    }

    /**
     * Same search over the day's meals, with the same 0 fallback.
     */
    fun indexOfMeal(id: String?): Int {
        val size = selectedDay?.meals?.size ?: 0
        for (i in 0 until size) {
            if (selectedDay?.meals?.elementAtOrNull(i)?.id == id) {
                return i
            }
        }
        return 0
    }

    /**
     * Empty when no day is selected.
     */
    fun dailyId(): String {
        return selectedDay?.dailyId ?: ""
    }

    /**
     * Rebuilds the whole status list: every plan day first gets NO_WORKOUT, then the days of the
     * loaded week are overwritten from workout progress.
     */
    private fun computeDayStatuses() {
        dayStatuses.clear()
        val planDuration = planProvider?.plan?.planDuration ?: 0
        val planRemainingDays = planDuration % 7
        // Rounds the plan length up to whole weeks, e.g. 30 days leaves a remainder of 2 and gives
        // 35 slots; no plan gives 0 slots.
        val defaultPlanDuration =
            if (planRemainingDays != 0) planDuration + (7 - planRemainingDays) else planDuration
        for (i in 0 until defaultPlanDuration) {
            addDayStatus(i, dayStatuses, 0, null)
        }

        // First plan-day index of this week: dayOffset 10 gives 7.
        val startIndex = 7 * ((dayOffset / 7))
        val week = sourceMap["weeks"]?.resource?.data as? MealPlan
        week?.week?.days?.indices?.forEach { i ->
            week.week?.days?.get(i)?.run {
                var dayPercent = 0
                val workoutCount = workout?.size ?: 0

                var isRestDay = false
                for (index in 0 until workoutCount) {
                    val workoutType = workout?.get(index)?.type
                    if (workoutType.equals(WorkoutType.REST.value)) {
                        isRestDay = true
                    }
                    // Once a rest workout is seen, the remaining workouts of the day are not counted
                    if (!isRestDay) {
                        val key = "${dailyId}:${workout?.get(index)?.id}"
                        val progress = workoutAggregate?.progressByKey?.get(key)
                        // Each counted workout adds its own percent, truncated to an int; a
                        // missing progress entry counts as 0 of 1.
                        dayPercent += (((progress?.completed?.toDouble()
                            ?: 0.0) / (progress?.exerciseCount ?: 1).toDouble()) * 100).toInt()
                    }
                }
                // Average percent over all the day's workouts, with rest and skipped ones kept in
                // the divisor: two workouts at 100% and 50% give 150/200*100 = 75.
                val actualDayWorkoutValue =
                    if (workoutCount == 0) 0.0 else (dayPercent.toDouble() / (workoutCount.times(
                        100
                    ))) * 100

                // Days without workouts, or marked as rest, pass no start date; addDayStatus turns
                // these into NO_WORKOUT or REST_DAY.
                addDayStatus(
                    (startIndex + i),
                    dayStatuses,
                    actualDayWorkoutValue.toInt(),
                    if (workoutCount == 0 || isRestDay) null else planProvider?.plan?.startDate,
                    isRestDay
                )
            }
        }
        dayStatusLiveData.value = dayStatuses
    }

    /**
     * Maps a day's percent to a WorkoutStatus ordinal. Rest is checked before the null start date,
     * and day i's date is the plan start plus i 24-hour spans, compared with today's yyyyMMdd
     * date.
     */
    private fun addDayStatus(
        i: Int,
        dayStatuses: MutableList<Int>,
        actualDayWorkoutValue: Int = 0,
        startDate: String?,
        restDay: Boolean = false
    ) {
        if (restDay) {
            putDayStatus(dayStatuses, i, WorkoutStatus.REST_DAY.ordinal)
            return
        }
        if (startDate == null) {
            putDayStatus(dayStatuses, i, WorkoutStatus.NO_WORKOUT.ordinal)
            return
        }
        val simpleDateFormat = DateHelper.dateFormat("yyyyMMdd")
        val sysDate = DateHelper.currentDate("yyyyMMdd")

            // At 0%, a later day is NOT_STARTED, an earlier one NOT_COMPLETED and today
            // NO_WORKOUT. At 1 to 99%, a later day is NOT_STARTED, otherwise NOT_COMPLETED. 100 or
            // more is COMPLETED. A negative value matches no branch and leaves the slot as it was.
            when (actualDayWorkoutValue) {
                0 -> {
                    val date =  DateHelper.parseDate(startDate, "yyyyMMdd")
                    val newDate = DateHelper.formatDate(Date(date.time + i * 86400000L), "yyyyMMdd")
                    if (simpleDateFormat.parse(newDate).compareTo(simpleDateFormat.parse(sysDate)) > 0) {
                        putDayStatus(dayStatuses, i, WorkoutStatus.NOT_STARTED.ordinal)
                    } else if (simpleDateFormat.parse(newDate).compareTo(simpleDateFormat.parse(sysDate)) < 0) {
                        putDayStatus(dayStatuses, i, WorkoutStatus.NOT_COMPLETED.ordinal)
                    } else {
                        putDayStatus(dayStatuses, i, WorkoutStatus.NO_WORKOUT.ordinal)
                    }
                }
                in 1..99 -> {
                    //workout present
                    val date =  DateHelper.parseDate(startDate, "yyyyMMdd")
                    if (Date(date.time + i * 86400000L).compareTo(simpleDateFormat.parse(sysDate)) > 0) {
                        putDayStatus(dayStatuses, i, WorkoutStatus.NOT_STARTED.ordinal)
                    } else {
                        putDayStatus(dayStatuses, i, WorkoutStatus.NOT_COMPLETED.ordinal)
                    }
                }
                in 100..Int.MAX_VALUE -> {
                    putDayStatus(dayStatuses, i, WorkoutStatus.COMPLETED.ordinal)
                }
            }
    }

    /**
     * Overwrites an index in range; past the end it pads with NO_WORKOUT, so with size 3 and i 5
     * it adds two padding slots and then the status at 5.
     */
    private fun putDayStatus(dayStatuses: MutableList<Int>, i: Int, status: Int) {
        if (i < dayStatuses.size) {
            dayStatuses[i] = status
            return
        }
        while (dayStatuses.size < i) {
            dayStatuses.add(WorkoutStatus.NO_WORKOUT.ordinal)
        }
        dayStatuses.add(status)
    }

    /**
     * Does nothing once items holds any value, list or error, so the sources are attached at most
     * once per view model unless no value has been emitted yet.
     */
    fun loadWeek(weekId: String, dayOffset: Int, planWeek: Int) {
        if (items.value != null) return
        this.planWeek = planWeek
        this.dayOffset = dayOffset

        // Selected day's epoch millis: the plan start date plus dayOffset 24-hour days; with no
        // start date it counts from epoch 0.
        val ms = ((planProvider?.plan?.startDate?.let {
            DateHelper.parseDate(
                it,
                pattern = "yyyyMMdd"
            ).time
        } ?: 0L) + (dayOffset * 86400000L))
        dateKey = DateHelper.formatDate(Date(ms), "yyyyMMdd") ?: ""

        val segments = PlanRepository.getSelectedPlan()
        val weekDoc = segments?.getDocumentPath(PlanWrapper.PlanSubcollection.WEEKS, weekId)
        // weekRef is only replaced when the converter yields a document. Without one on the first
        // load, no week source is attached and rebuildItems never gets its four entries.
        CheckInConverter.toDocument(weekDoc)?.let { weekRef = it }

        weekRef?.run {
            val liveData: LiveData<Resource<MealPlan>> = WeekRepository.observe(path)
            // Removing first keeps MediatorLiveData.addSource from throwing when the same source
            // is already registered with another observer.
            items.removeSource(liveData)
            items.addSource(liveData, weeksObserver)
        }
        val nutritionLiveData: LiveData<Resource<NutritionAggregateWrap>> =
            AggregatesRepository.getNutritionAggregate()
        val waterLiveData: LiveData<Resource<WaterAggregateWrap>> =
            AggregatesRepository.getWaterAggregate()
        val workoutLiveData =
            AggregatesRepository.getWorkoutAggregate()
        val userLiveData = UserRepository.getUserLiveData()

        CalendarHelper.copyFields(
            Calendar.getInstance(),
            Date(ms),
            Calendar.HOUR_OF_DAY,
            Calendar.MINUTE,
            Calendar.SECOND,
            Calendar.MILLISECOND
        )

        items.removeSource(nutritionLiveData)
        items.removeSource(waterLiveData)
        items.removeSource(workoutLiveData)
        items.removeSource(userLiveData)
        items.addSource(nutritionLiveData, nutritionObserver)
        items.addSource(waterLiveData, waterObserver)
        items.addSource(userLiveData, bookingsObserver)
        BookingRepository.getBookings()?.let { items.removeSource(it); items.addSource(it, bookingsObserver) }
        items.addSource(workoutLiveData, workoutObserver)
    }

    /**
     * Read-only view of the status list, updated on every rebuildItems.
     */
    fun getDayStatuses() = dayStatusLiveData as LiveData<List<Int>>
}
