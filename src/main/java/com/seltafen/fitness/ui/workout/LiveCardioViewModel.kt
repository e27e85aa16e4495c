/*
 * Runs a live cardio session. It builds an ordered list of cells from a HIIT or LISS workout and
 * tracks the active cell. It counts that cell's duration down with a one-second CountDownTimer and
 * publishes the remaining seconds, the cells, the next cell and the active index through LiveData.
 * getWeekWrap must be observed first so that the workout and cells exist. startCardio then picks
 * the starting cell from the saved completed count, and moveToNext advances when a timer finishes
 * while auto-scroll is on. Pause cancels the timer and pending posts; resume restarts the timer
 * from the last reported remaining seconds.
 */
package com.seltafen.fitness.ui.workout

import android.app.Application
import android.os.CountDownTimer
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.adapter.item.Cell
import app.core.prefs.AppPreferences
import app.sync.model.MealPlan
import app.repository.WeekRepository
import app.repository.WorkoutDayWiseRepository
import app.workout.enums.WorkoutMode
import com.seltafen.fitbud.data.Workout
import kotlin.math.roundToInt

class LiveCardioViewModel(app: Application, private val appPreference: AppPreferences) :
    BaseWorkoutViewModel(app,appPreference) {

    var cardioCounter: com.seltafen.fitness.ui.workout.LiveCardioViewModel.CardioCounter? = null
    /**
     * Seconds left in the active cell, rewritten on every tick; resumeCounters restarts from this
     * value, and setCurrent zeroes it before loading the next cell.
     */
    var lastCardioCountTillFinish: Int = 0
    private val weekWrapLiveData = MutableLiveData<MealPlan>()
    private val stateCells = mutableListOf<CardioCell>()
    val cardioTimerLiveData = MutableLiveData<Int>()
    val stateCellsLiveData = MutableLiveData<List<Cell>>()
    val upcomingCellLiveData = MutableLiveData<Cell>()
    val activeIndexLiveData = MutableLiveData<Int>()
    val pauseListener=MutableLiveData<Boolean>()
    private val COUNTER_DELAY_IN_MILLIS=100L
    private val handler = Handler()

    init {
        // A value of -1 means no cell is active yet, so getActiveCell returns null through
        // getOrNull.
        activeIndex = -1
    }

    /**
     * For HIIT with 2 rounds plus a warm-up and a cool-down, the list becomes warm-up, high 0,
     * steady 0, high 1, steady 1, cool-down; the warm-up is inserted at index 0 after the rounds
     * are built.
     */
    private fun makeStateCells(workout: Workout) {
        stateCells.clear()
        if (workout.subType == WorkoutMode.HIIT.value) {

            // A null round count counts as one round, while zero or a negative count adds no round
            // cells.
            val rounds = workout.rounds ?: 1
            for (round in 0 until rounds) {
                workout.highIntensity?.let {
                    stateCells.add(
                        CardioCell(
                            workout, round, it, CardioHIITType.HIGH_INTENSITY.value
                        )
                    )
                }
                workout.steadyState?.let {
                    stateCells.add(
                        CardioCell(
                            workout, round, it, CardioHIITType.STEADY_STATE.value
                        )
                    )
                }
            }
            workout.warmUp?.let {
                stateCells.add(
                    0, CardioCell(workout, 0, it, CardioHIITType.WARM_UP.value)
                )
            }
            workout.coolDown?.let {
                stateCells.add(
                    CardioCell(workout, 0, it, CardioHIITType.COOL_DOWN.value)
                )
            }

        } else  if(workout.subType == WorkoutMode.LISS.value) {
            // LISS uses a single cell with no interval and an empty type.
            stateCells.add(
                CardioCell(workout, 0, null, "")
            )
        }
        stateCellsLiveData.value = stateCells
    }

    private fun pauseCounters() {
        // An index past the last cell means the session is complete, so there is nothing to pause.
        if (activeIndex >= stateCells.size) return
        handler.removeCallbacksAndMessages(null)
        cardioCounter?.cancel()
    }

    private fun resumeCounters() {
        if (activeIndex >= stateCells.size) return
        cardioCounter?.cancel()
        // The timer restarts from the seconds left at the pause, so 37 seconds left gives a 37000
        // ms timer ticking each second.
        cardioCounter = CardioCounter(lastCardioCountTillFinish * 1000L, 1000)
        cardioCounter?.start()

    }


    private fun setCurrent() {
        // The index is published before the bounds check, so observers also see the
        // one-past-the-end index that signals completion.
        activeIndexLiveData.value = activeIndex
        lastCardioCountTillFinish = 0
        if (activeIndex >= stateCells.size) {
            cardioCounter?.cancel()
            markComplete()
            requestSpeech("Cardio complete")
            workoutFinishLiveData.value = true
            return
        }
        val current = stateCells[activeIndex]
        val speech: String = buildSpeech(current)
        requestSpeech(speech)
        // Duration is in seconds. A missing interval gives 0, and a timer of 0 ms finishes at
        // once, which leads on to the next advance.
        lastCardioCountTillFinish = current.cardioWorkout?.duration ?: 0
        // The timer starts after a 100 ms delay, and pauseCounters removes this post if a pause
        // arrives first.
        handler.postDelayed({
            cardioCounter?.cancel()
            cardioCounter = CardioCounter(lastCardioCountTillFinish * 1000L, 1000)
            cardioCounter?.start()
        },COUNTER_DELAY_IN_MILLIS)
        // The last cell publishes no upcoming cell, so the previous value stays.
        if (activeIndex < stateCells.size - 1) {
            upcomingCellLiveData.value = stateCells.get(activeIndex + 1)
        }
    }


    override fun onDayWiseCopy() {
        super.onDayWiseCopy()
        // LISS passes the workout duration (1 if absent) to updateExerciseCount; any other subtype
        // passes the cell count.
        if (workout?.subType == WorkoutMode.LISS.value) {
            updateExerciseCount(workout?.duration ?: 1)
        } else {
            updateExerciseCount(stateCells.size)
        }

    }

    class PrefViewModelFactory(
        private val mApplication: Application,
        private val appPreference: AppPreferences
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored: this always builds a LiveCardioViewModel, and the cast is
            // unchecked.
            return LiveCardioViewModel(mApplication,appPreference) as T
        }
    }

    fun getActiveCell(): CardioCell? {
        return stateCells.getOrNull(activeIndex)
    }


    fun getWeekWrap(
        weekReference: String, dayIndex: Int, workoutIndex: Int
    ): LiveData<MealPlan> {
        // Each repository emission that carries data re-derives the workout, day and cells, and
        // the result is always weekWrapLiveData.
        return Transformations.switchMap(WeekRepository.observe(weekReference)) {
            if (it.isSuccessful && it.data != null) {
                val workout = it.data?.getWorkout(dayIndex, workoutIndex)
                workout?.let { workout ->
                    this.workout = workout
                    this.day = it.data?.getDay(dayIndex)
                    initDayWise(workout)
                    makeStateCells(workout)
                }
            }
            weekWrapLiveData
        }
    }

    fun moveToNext() {
        // HIIT passes the active cell's position plus one, so finishing the third cell records 3;
        // with no active cell nothing is recorded. LISS records its whole duration.
        if (this.workout?.subType == WorkoutMode.HIIT.value) {
            val activeCell = getActiveCell()
            activeCell?.let {
                val index = stateCells.indexOf(it)
                updateCompleted(index + 1)
            }
        } else {
            updateCompleted(workout?.duration ?: 1)
        }
        // Stepping past the last cell makes setCurrent finish the workout.
        activeIndex += 1
        setCurrent()
    }


    fun requestPause() {
        this.pauseCounters()
        pauseListener.value=true
    }

    fun requestResume() {
        this.resumeCounters()
        pauseListener.value=false
    }

    override fun onCleared() {
        super.onCleared()
        // Drops pending timer starts and advance posts so that none of them run after the view
        // model is cleared.
        handler.removeCallbacksAndMessages(null)
        cardioCounter?.cancel()
    }

    fun startCardio() {
        val isLiss = this.workout?.subType == WorkoutMode.LISS.value
        // LISS has one cell and only shortens the timer by the completed count, so a duration of
        // 1200 with 300 completed leaves 900.
        if (isLiss) {
            activeIndex = 0
            val completed =
                WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.completed ?: 0
            lastCardioCountTillFinish = this.workout?.duration ?: 0
            if (completed > 0) lastCardioCountTillFinish =
                (this.workout?.duration ?: 0) - completed
            handler.postDelayed({
                cardioCounter?.cancel()
                cardioCounter = CardioCounter(lastCardioCountTillFinish * 1000L, 1000)
                cardioCounter?.start()
            },COUNTER_DELAY_IN_MILLIS)
        } else {
            val completed =
                WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.completed ?: 0
            // HIIT uses the saved completed count as the starting cell index and falls back to 0
            // when it is out of range, so 6 completed out of 6 cells restarts at 0.
            activeIndex = completed
            if (activeIndex < 0 || activeIndex >= stateCells.size) {
                activeIndex = 0
            }
            setCurrent()
        }

        startWorkoutLiveData.value = true
        pauseListener.value=false
    }

    inner class CardioCounter(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(l: Long) {
            // Rounds the remaining milliseconds to whole seconds, so 36499 gives 36 and 36500
            // gives 37.
            lastCardioCountTillFinish = (l / 1000f).roundToInt()
            cardioTimerLiveData.postValue(lastCardioCountTillFinish)
        }

        override fun onFinish() {
            cardioTimerLiveData.postValue(0)
            // One second after showing 0, this advances only if auto-scroll is on; otherwise the
            // session stays on the finished cell until moveToNext is called.
            handler.postDelayed({
                if (autoScrollEnabled) {
                    moveToNext()
                }
            }, 1000)

        }
    }


}
