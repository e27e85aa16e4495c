/*
 * Runs a live workout session by turning a workout's groups into one flat list of exercise and
 * rest cells, tracking which cell is active, and driving countdown timers for rest periods and
 * timed exercises. getWeekWrap loads the workout and builds the cells, startWorkout activates the
 * first unfinished exercise, and every later move goes through jumpToIndex. jumpToIndex first
 * closes the current cell, logging a completed set when the time threshold is met and cancelling
 * all timers, and then activates the new cell. Pause and resume cancel the counters and recreate
 * them from the remaining seconds kept in lastExerciseCountTillFinish and lastRestCountTillFinish.
 * The stateCells list and the day-wise log in WorkoutDayWiseRepository are the state shared by
 * these methods and posted to the UI.
 */
package com.seltafen.fitness.ui.workout

import android.app.Application
import android.os.CountDownTimer
import android.os.Handler
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seltafen.fitbud.data.WOGroup
import com.seltafen.fitbud.data.Workout
import com.seltafen.fitbud.data.WorkoutLog
import com.seltafen.fitbud.data.vimeo.VimeoConfig
import app.adapter.item.Cell
import app.core.prefs.AppPreferences
import app.data.Resource
import app.sync.model.ExerciseItem
import app.sync.model.MealPlan as WeekWrap
import app.repository.ExerciseRepository
import app.repository.TrainerRepository
import app.repository.VimeoConfigRepository
import app.repository.WeekRepository
import app.repository.WorkoutDayWiseRepository
import app.workout.enums.EntryKind
import app.workout.enums.MetricType
import kotlin.math.roundToInt

class LiveWorkoutViewModel(app: Application, private val appPreference: AppPreferences) :
    BaseWorkoutViewModel(app, appPreference) {

    private val weekWrapLiveData = MutableLiveData<WeekWrap>()
    private val exerciseObserver = ExerciseObserver()
    private val vimeoConfigLiveData = MutableLiveData<Resource<VimeoConfig>>()
    /**
     * Ordered cells of the whole session, addressed by the inherited activeIndex; this same list
     * instance is posted to stateCellsLiveData, so changes made to cells here reach observers on
     * the next post.
     */
    private val stateCells = ArrayList<Cell>()
    private val COUNTER_DELAY_IN_MILLIS = 100L
    /**
     * Runs the delayed counter starts and the finish callbacks; closeCurrent, pauseCounters and
     * onCleared clear all of its pending callbacks at once.
     */
    private val counterHandler = Handler()
    /**
     * Merges the repository LiveData of every exercise registered in makeStateCells; each emission
     * reposts the cell list through ExerciseObserver.
     */
    val exercisesMediatorLiveData = MediatorLiveData<Resource<ExerciseItem>>()
    val stateCellsLiveData = MutableLiveData<List<Cell>>()
    val durationTimerLiveData = MutableLiveData<Int>()
    val restTimerLiveData = MutableLiveData<Int>()
    val upcomingCellLiveData = MutableLiveData<Cell>()
    val activeIndexLiveData = MutableLiveData<Int>()
    val pauseListener = MutableLiveData<Boolean>()
    val pickerMode = MutableLiveData<Boolean>()
    val unfinishedExerciseLiveData = MutableLiveData<Boolean>()
    var durationCounter: DurationCounter? = null
    var restCounter: RestCounter? = null
    /**
     * Remaining whole seconds of the running counters, updated on each tick, so resumeCounters can
     * restart from where the pause left off.
     */
    var lastExerciseCountTillFinish = 0
    var lastRestCountTillFinish = 0

    /**
     * Stamps the end time on the active cell and, for an exercise that met its threshold, marks
     * its set complete under the key "remotePath:groupN". It then recounts the completed entries
     * across every key, not just this one, and passes the total to updateCompleted. Cancelling the
     * handler and both counters last means a timer from the old cell can never finish into the
     * next one.
     */
    private fun closeCurrent() {
        val activeCell = activeCell
        if (activeCell is ExerciseCell) {
            activeCell.endTime = System.currentTimeMillis()
            if (hasCompletedThreshold(activeCell)) {
                WorkoutDayWiseRepository.dayWiseWrap?.let { wrap ->
                    //log and complete
                    val key =
                        activeCell.exerciseWrap?.remotePath + ":group" + activeCell.groupIndex
                    val setsCount = activeCell.group.sets ?: 0
                    val wise = wrap.workoutDayWise
                    if (wise.log == null) {
                        wise.log = HashMap()
                    }
                    val exerciseLog = wise.log?.get(key) ?: ArrayList()
                    // Pads the log to the group's set count, e.g. 3 sets with 1 logged entry adds
                    // 2 blank WorkoutLog entries.
                    if (setsCount > 0 && setsCount > exerciseLog.size) {
                        (1..setsCount - exerciseLog.size).forEach { _ ->
                            exerciseLog.add(WorkoutLog())
                        }
                    }
                    // Sets are 1-based in cells, so set 2 maps to log index 1; an out-of-range
                    // index gets a fresh WorkoutLog that is not put into the list.
                    val setIndex = activeCell.currentSet - 1
                    val logItem =
                        if (setIndex < 0 || setIndex > exerciseLog.lastIndex) WorkoutLog()
                        else exerciseLog[setIndex]
                    logItem.completed = true
                    wise.log?.put(key, exerciseLog)
                    val completeCount =
                        wise.log?.map { logMap -> logMap.value.filter { it.completed }.size }?.sum()
                            ?: 0
                    updateCompleted(completeCount)
                }
            }
        } else if (activeCell is RestCell) {
            activeCell.endTime = System.currentTimeMillis()
        }
        counterHandler.removeCallbacksAndMessages(null)
        durationCounter?.cancel()
        restCounter?.cancel()
        lastExerciseCountTillFinish = 0
        lastRestCountTillFinish = 0
    }

    /**
     * Uses the trainer's exerciseThreshold in seconds, falling back to EXERCISE_COMPLETE_THRESHOLD
     * when it is missing or not positive. For timed exercises the threshold is capped at the
     * exercise duration, so a 20 s exercise against a 30 s threshold passes after 20 s. The time
     * taken is truncated to whole seconds.
     */
    private fun hasCompletedThreshold(exerciseCell: ExerciseCell): Boolean {
        val trainerInfo = TrainerRepository.getCurrentTrainer()
        var threshold = trainerInfo?.trainer?.workoutConfig?.exerciseThreshold?.toInt() ?: 0
        if (threshold <= 0) {
            threshold = EXERCISE_COMPLETE_THRESHOLD
        }
        val timeTaken = (exerciseCell.endTime - exerciseCell.startTime) / 1000
        if (exerciseCell.isDuration()) {
            val duration = exerciseCell.getDuration()
            if (duration > 0) {
                threshold = minOf(threshold, duration)
            }
        }
        return timeTaken >= threshold
    }

    /**
     * Emits each exercise once per set, a group rest with lastInGroup after the last exercise of
     * every set, and a per-exercise rest otherwise when restAfter equals EntryKind.EXERCISE. For
     * example, 2 sets of 2 exercises with exercise rests give E1 R E2 Rg E1 R E2 Rg, which is 8
     * cells. A null or zero set count gives no cells.
     */
    private fun makeGroupCells(groupIndex: Int, group: WOGroup): List<Cell> =
        ArrayList<Cell>().apply {
            (1..(group.sets ?: 0)).forEach { setIndex ->
                val exerciseSize = group.exercises?.size ?: 0
                group.exercises?.forEachIndexed { exerciseIndex, exercise ->
                    val exerciseCell =
                        ExerciseCell(
                            group = group,
                            groupIndex = groupIndex,
                            currentSet = setIndex,
                            exerciseWrap = null,
                            exercise = exercise
                        )
                    add(exerciseCell)
                    if (exerciseIndex == (exerciseSize - 1)) {
                        // Rest values are read as a [from, to] pair, and each missing value
                        // becomes 0.
                        val exerciseRest = group.rest?.getOrNull(0) ?: 0
                        val exerciseRestTo = group.rest?.getOrNull(1) ?: 0
                        add(
                            RestCell(
                                restFrom = exerciseRest,
                                restTo = exerciseRestTo,
                                lastInGroup = true
                            )
                        )
                    } else if (EntryKind.EXERCISE.value == group.restAfter) {
                        val exerciseRest = exerciseCell.exercise.rest?.getOrNull(0) ?: 0
                        val exerciseRestTo = exerciseCell.exercise.rest?.getOrNull(1) ?: 0
                        add(
                            RestCell(
                                restFrom = exerciseRest,
                                restTo = exerciseRestTo,
                                lastInGroup = false
                            )
                        )
                    }
                }
            }
        }

    /**
     * Rebuilds the list from scratch and subscribes to every exercise that has a ref path, so
     * cached exercise data can fill the cells as it arrives.
     */
    private fun makeStateCells(workout: Workout) {
        stateCells.clear()
        workout.WOGroups?.forEachIndexed { groupIndex, group ->
            group.exercises?.forEach { exercise ->
                exercise.ref?.path?.let {
                    exercisesMediatorLiveData.addSource(ExerciseRepository.observe(it), exerciseObserver)
                }
            }
            stateCells.addAll(makeGroupCells(groupIndex, group))
        }
        postList()
    }

    /**
     * Cancels only the counter that matches the active cell's type and leaves the remaining
     * seconds untouched for resumeCounters; it does nothing past the end of the list.
     */
    private fun pauseCounters() {
        counterHandler.removeCallbacksAndMessages(null)
        if (activeIndex >= stateCells.size) return
        val cell = stateCells[activeIndex]
        if (cell is RestCell) {
            restCounter?.cancel()
        } else if (cell is ExerciseCell) {
            if (cell.isDuration()) {
                durationCounter?.cancel()
            }
        }
    }

    /**
     * On the first pass an exercise cell only gets its cached exerciseWrap; its log entry is
     * attached on a later pass, once the wrap exists to build the key. Focus is set on the cell at
     * activeIndex.
     */
    private fun postList() {
        stateCells.forEach {
            if (it is ExerciseCell) {
                if (it.exerciseWrap == null) {
                    it.exerciseWrap = ExerciseRepository.getCachedItem(it.exercise.ref?.path ?: "")
                } else {
                    val logKey = it.exerciseWrap?.remotePath + ":group" + it.groupIndex
                    // if the item is already in day wise then load it from day wise
                    it.exerciseLog = WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.log?.get(logKey)?.getOrNull(it.currentSet - 1)
                }
                it.isFocused = activeIndex == stateCells.indexOf(it)
            } else if (it is RestCell) {
                it.isFocused = activeIndex == stateCells.indexOf(it)
            }
        }
        stateCellsLiveData.value = stateCells
    }

    /**
     * A cancelled CountDownTimer cannot continue, so a new one is built from the saved seconds;
     * for example, 12 seconds left gives a 12000 ms countdown ticking each 1000 ms.
     */
    private fun resumeCounters() {
        if (activeIndex >= stateCells.size) return
        val cell = stateCells[activeIndex]
        if (cell is RestCell) {
            restCounter?.cancel()
            restCounter = RestCounter(lastRestCountTillFinish * 1000L, 1000)
            restCounter?.start()
        } else if (cell is ExerciseCell) {
            if (cell.isDuration()) {
                durationCounter?.cancel()
                durationCounter =
                    DurationCounter(lastExerciseCountTillFinish * 1000L, 1000)
                durationCounter?.start()
            }
        }
    }

    /**
     * Past the end it either finishes the workout or flags that an exercise is still unfinished.
     * Otherwise it refreshes the list, stamps the start time, seeds the timer value, and starts
     * the counter through the handler after COUNTER_DELAY_IN_MILLIS, so a quick closeCurrent or
     * pauseCounters can still cancel it.
     */
    private fun setCurrent() {
        activeIndexLiveData.value = activeIndex
        if (activeIndex >= stateCells.size) {
            // past the last cell: finish only when no exercise is left unfinished
            if (unfinishedExerciseIndex() == -1) {
                markComplete()
                workoutFinishLiveData.value = true
            } else {
                unfinishedExerciseLiveData.value = true
            }
            return
        } else {
            postList()
            val cell = stateCells[activeIndex]
            if (cell is RestCell) {
                cell.startTime = System.currentTimeMillis()
                restTimerLiveData.postValue(cell.consideredDuration())
                lastRestCountTillFinish = cell.consideredDuration()
                counterHandler.postDelayed(object : Runnable {
                    override fun run() {
                        restCounter?.cancel()
                        restCounter = RestCounter(lastRestCountTillFinish * 1000L, 1000)
                        restCounter?.start()
                    }

                }, COUNTER_DELAY_IN_MILLIS)

            } else if (cell is ExerciseCell) {
                cell.startTime = System.currentTimeMillis()
                if (cell.isDuration()) {
                    durationTimerLiveData.value = cell.getDuration()
                    lastExerciseCountTillFinish = cell.getDuration()
                    counterHandler.postDelayed(object : Runnable {
                        override fun run() {
                            durationCounter?.cancel()
                            durationCounter =
                                DurationCounter(lastExerciseCountTillFinish * 1000L, 1000)
                            durationCounter?.start()
                        }

                    }, COUNTER_DELAY_IN_MILLIS)
                }
            }
            // On the last cell no upcoming cell is posted, so upcomingCellLiveData keeps its
            // previous value.
            if (activeIndex < stateCells.size - 1) {
                upcomingCellLiveData.value = stateCells[activeIndex + 1]
            }
        }
    }

    /**
     * Returns the index of the first exercise cell whose log entry is missing or not completed. It
     * returns -1 when none is found, because stateCells holds no null to match.
     */
    private fun unfinishedExerciseIndex(): Int {
        return stateCells.filterIsInstance<ExerciseCell>().firstOrNull {
            val exerciseLog = it.exerciseLog
            if (exerciseLog != null) {
                !exerciseLog.completed
            } else {
                true
            }
        }.let { exerciseCell ->
            stateCells.indexOf<Cell?>(exerciseCell)
        }
    }

    /**
     * Only allows reps or weight logging when logRepWeight is on and the active exercise has met
     * its threshold, and only for the reps or reps-with-weight metric types. The exercise's own
     * ref_type takes precedence over the wrap's model type. As a side effect it overwrites the
     * cell's endTime.
     */
    fun canLog(): Boolean {
        if (logRepWeight) {
            val activeCell = activeCell
            if (activeCell is ExerciseCell) {
                activeCell.endTime = System.currentTimeMillis()
                if(!hasCompletedThreshold(activeCell)){
                    return false
                }
                val exerciseType =
                    activeCell.exercise.ref_type ?: activeCell.exerciseWrap?.model?.type

                return MetricType.REPS.value == exerciseType || MetricType.REPS_W_WEIGHT.value == exerciseType
            }
        }
        return false
    }

    /**
     * Integer percentage, e.g. 7 completed of 9 gives 77; it is 0 when there is no day-wise data
     * or the count is zero.
     */
    fun completedPercentage(): Int {
        return WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.let { dayWise ->
            if (dayWise.exCount > 0) (dayWise.completed * 100) / dayWise.exCount else 0
        } ?: 0
    }

    /**
     * Null when activeIndex is outside the list, including after the last cell.
     */
    val activeCell: Cell?
        get() = stateCells.getOrNull(activeIndex)

    /**
     * Throws if the index is out of range or the cell there is a rest cell.
     */
    fun getExerciseCell(index: Int): ExerciseCell {
        return stateCells[index] as ExerciseCell
    }

    /**
     * Throws if the index is out of range or the cell there is an exercise cell.
     */
    fun getRestCell(index: Int): RestCell {
        return stateCells[index] as RestCell
    }

    /**
     * Each repository emission is reposted into the single vimeoConfigLiveData, so calls for
     * different ids all feed the same output.
     */
    fun getVimeoConfig(id: String): LiveData<Resource<VimeoConfig>> {
        return Transformations.switchMap(
            VimeoConfigRepository.getVimeoConfigLiveData(
                id
            ),
            object :
                Function<Resource<VimeoConfig>, LiveData<Resource<VimeoConfig>>> {
                override fun apply(input: Resource<VimeoConfig>): LiveData<Resource<VimeoConfig>> {
                    vimeoConfigLiveData.postValue(input)
                    return vimeoConfigLiveData
                }

            })
    }

    /**
     * On each successful emission that contains the requested workout, it pauses the counters,
     * stores the workout and day, initialises the day-wise data, and rebuilds the cells unless the
     * workout is a single video.
     */
    fun getWeekWrap(weekReference: String, dayIndex: Int, workoutIndex: Int): LiveData<WeekWrap> {
        return Transformations.switchMap(
            WeekRepository.observe(weekReference),
            object :
                Function<Resource<WeekWrap>, LiveData<WeekWrap>> {
                override fun apply(input: Resource<WeekWrap>): LiveData<WeekWrap> {
                    if (input.isSuccessful) {
                        val weekWrap = input.data
                        val workout = weekWrap?.getWorkout(dayIndex, workoutIndex)
                        if (workout != null) {
                            requestPause()
                            this@LiveWorkoutViewModel.workout = workout
                            day = weekWrap.getDay(dayIndex)
                            initDayWise(workout)
                            if (workout.isSingleVideo != true) {
                                makeStateCells(workout = workout)
                            }
                        }
                    }
                    return weekWrapLiveData
                }
            })
    }

    fun indexOfCell(cell: Cell): Int {
        return stateCells.indexOf(cell)
    }

    /**
     * Without an argument it re-enters the current cell, which closes it and restarts its timer
     * from the full value; an index past the end takes the finish path in setCurrent.
     */
    fun jumpToIndex(index: Int = activeIndex) {
        closeCurrent()
        activeIndex = index
        setCurrent()
    }

    fun jumpToNext() {
        jumpToIndex(activeIndex + 1)
    }

    /**
     * Does nothing when every exercise is already completed.
     */
    fun jumpToUnfinishedExercise() {
        unfinishedExerciseIndex().let { unfinishedExerciseIndex ->
            if (unfinishedExerciseIndex > -1) {
                jumpToIndex(unfinishedExerciseIndex)
            }
        }
    }

    /**
     * Takes the first log key whose text contains the exercise's remotePath, in any group, and
     * scans that key's entries from last to first for a positive weight, rounding it. For example,
     * weights [20.0, 22.5, 0] give 23. Otherwise it returns DEFAULT_WEIGHTS.
     */
    fun lastWeightLogged(exercise: ExerciseItem): Int {
        var weight = DEFAULT_WEIGHTS
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.log?.let { logMap ->
            val keys = logMap.keys.filter { it.contains(exercise.remotePath) }
            keys.firstOrNull()?.let { key ->
                logMap[key]?.let { list ->
                    val lastWeight = (list.indices.reversed()).map {
                        list[it]
                    }.firstOrNull {
                        it.weight > 0
                    }?.let {
                        it.weight.roundToInt()
                    }
                    weight = lastWeight ?: DEFAULT_WEIGHTS
                }
            }
        }
        return weight
    }

    /**
     * The exercise count is the number of exercise cells, which is sets times exercises summed
     * over the groups.
     */
    override fun onDayWiseCopy() {
        super.onDayWiseCopy()
        if (workout?.isSingleVideo != true) {
            val exerciseCount = stateCells.filter { it is ExerciseCell }.size
            updateExerciseCount(exerciseCount)
            postList()
        }
    }

    fun requestComplete() {
        markComplete()
        workoutFinishLiveData.value = true
    }

    fun requestPause() {
        pauseCounters()
        pauseListener.value = true
    }

    fun requestResume() {
        resumeCounters()
        pauseListener.value = false
    }

    /**
     * Writes reps and weight into the entry at position for the active exercise's key, first
     * padding the list to currentMaxSets; position must be below the resulting size, or the lookup
     * throws.
     */
    fun saveWeightReps(position: Int, weight: Int, reps: Int, currentMaxSets: Int) {
        val activeCell = activeCell as? ExerciseCell
        val logKey = activeCell?.exerciseWrap?.remotePath + ":group" + activeCell?.groupIndex
        WorkoutDayWiseRepository.dayWiseWrap?.let { dayWiseData ->
            val wise = dayWiseData.workoutDayWise
            if (wise.log == null) {
                wise.log = HashMap()
            }
            val dayWiseLogs = wise.log?.get(logKey) ?: ArrayList()
            if (currentMaxSets > 0 && currentMaxSets > dayWiseLogs.size) {
                (1..currentMaxSets - dayWiseLogs.size).forEach { _ ->
                    dayWiseLogs.add(WorkoutLog())
                }
            }
            val workoutLog = dayWiseLogs[position]
            workoutLog.value = reps
            workoutLog.weight = weight.toDouble()
            wise.log?.put(logKey, dayWiseLogs)
        }
    }

    /**
     * Resumes at the first unfinished exercise, or at index 0 when all are done, so reopening a
     * finished workout starts from the top.
     */
    fun startWorkout() {
        if (workout?.isSingleVideo != true) {
            activeIndex = unfinishedExerciseIndex()
            if (activeIndex < 0) {
                activeIndex = 0
            }
            setCurrent()
        }
        startWorkoutLiveData.value = true
        pauseListener.value = false
    }

    /**
     * Stops pending callbacks and timers so nothing posts to this ViewModel after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        counterHandler.removeCallbacksAndMessages(null)
        durationCounter?.cancel()
        restCounter?.cancel()
    }

    /**
     * A null value counts as false, so the first call turns picker mode on.
     */
    fun toggleMode() {
        if (pickerMode.value == true) {
            pickerMode.value = false
        } else {
            pickerMode.value = true
        }
    }

    class PrefViewModelFactory(
        private val mApplication: Application,
        private val appPreference: AppPreferences
    ) :
        ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always returns this ViewModel through an unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LiveWorkoutViewModel(mApplication, appPreference) as T
        }
    }

    /**
     * Counts the rest period down in one-second ticks and exposes the enclosing ViewModel as
     * viewModel.
     */
    inner class RestCounter(millis: Long, interval: Long) :
        CountDownTimer(millis, interval) {
        val viewModel: LiveWorkoutViewModel get() = this@LiveWorkoutViewModel

        /**
         * Zeroes the remaining time and hands this counter to
         * LiveWorkoutViewModelRestCounterOnFinishClosure on the handler after 1000 ms, so
         * closeCurrent or pauseCounters can still cancel it.
         */
        override fun onFinish() {
            lastRestCountTillFinish = 0
            restTimerLiveData.postValue(0)
            counterHandler.postDelayed(LiveWorkoutViewModelRestCounterOnFinishClosure(this), 1000)
        }

        /**
         * Rounds to the nearest second, e.g. 4600 ms left shows as 5.
         */
        override fun onTick(millisUntilFinished: Long) {
            ((millisUntilFinished / 1000F).roundToInt()).let {
                lastRestCountTillFinish = it
                restTimerLiveData.postValue(it)
            }
        }
    }

    /**
     * Same countdown as RestCounter but for timed exercises, feeding durationTimerLiveData and
     * lastExerciseCountTillFinish.
     */
    inner class DurationCounter(millis: Long, interval: Long) :
        CountDownTimer(millis, interval) {
        val viewModel: LiveWorkoutViewModel get() = this@LiveWorkoutViewModel

        override fun onFinish() {
            lastExerciseCountTillFinish = 0
            durationTimerLiveData.postValue(0)
            // Hands this counter to LiveWorkoutViewModelDurationCounterOnFinishClosure after 1000
            // ms on the same handler, so a jump or pause in that second cancels it.
            counterHandler.postDelayed(LiveWorkoutViewModelDurationCounterOnFinishClosure(this), 1000)
        }

        override fun onTick(millisUntilFinished: Long) {
            ((millisUntilFinished / 1000F).roundToInt()).let {
                lastExerciseCountTillFinish = it
                durationTimerLiveData.postValue(it)
            }
        }
    }

    /**
     * Any exercise update reposts the whole list, so cells that still lack an exerciseWrap can
     * pick it up from the cache.
     */
    inner class ExerciseObserver : Observer<Resource<ExerciseItem>> {
        override fun onChanged(t: Resource<ExerciseItem>?) {
            postList()
        }
    }
}
