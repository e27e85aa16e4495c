/*
 * Tracks one workout session's day-wise record, which lives in the shared
 * WorkoutDayWiseRepository.dayWiseWrap rather than in this view model. It also exposes settings
 * stored in AppPreferences and a text-to-speech helper. initDayWise builds a composite key and
 * observes the repository's LiveData for it through dayMediatorLiveData. Each emission replaces
 * dayWiseWrap with a copy of the loaded record, or with a fresh local one, then runs the
 * onDayWiseCopy hook and posts the record to dayWiseLiveData. The update methods change that
 * shared record only in memory; completeLater, markComplete and updateFeedback persist it through
 * saveState.
 */
package com.seltafen.fitness.ui.workout

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.data.Resource
import app.core.prefs.AppPreferences
import app.core.viewmodel.BaseViewModel
import app.sync.model.DayWiseData
import app.repository.PlanRepository
import app.repository.WorkoutDayWiseRepository
import app.res.ids.icons.WorkoutType
import app.workout.enums.MetricType
import com.seltafen.fitbud.data.Day
import com.seltafen.fitbud.data.Workout
import com.seltafen.fitness.speech.SpeechManager
import com.google.firebase.Timestamp
import java.util.Date

open class BaseWorkoutViewModel(app: Application, private val appPreference: AppPreferences) : BaseViewModel(app) {
    var workout: Workout? = null
    var day: Day? = null
    var activeIndex: Int = 0

    /**
     * The observer added in initDayWise never sets a value here, so this mediator only needs an
     * active observer to make the repository source deliver; results come out through
     * dayWiseLiveData.
     */
    val dayMediatorLiveData: MediatorLiveData<DayWiseData> = MediatorLiveData<DayWiseData>()
    /**
     * Remembers the attached source so a later initDayWise can detach it before attaching the next
     * one.
     */
    private var dayWiseSource: LiveData<Resource<DayWiseData>>? = null
    val dayWiseLiveData = MutableLiveData<DayWiseData?>()
    val startWorkoutLiveData = MutableLiveData<Boolean>()
    val workoutFinishLiveData = MutableLiveData<Boolean?>()
    /**
     * Created with the base context and released in onCleared.
     */
    var ttsHelper: SpeechManager? = SpeechManager(app.baseContext)

    /**
     * Marks the record unfinished, stamps end time and date, and zeroes calories, heart rate and
     * feedback. The duration is kept unless no exercise was completed. It then saves, and does
     * nothing when no record is loaded.
     */
    fun completeLater() {
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.apply {
            is_complete = false
            end_time = Timestamp(Date())
            date = Timestamp(Date())
            cals = 0
            min_hr = 0
            max_hr = 0
            avg_hr = 0
            feedback = 0
            if (completed == 0) {
                duration = 0
            }
            saveState()
        }
    }

    var autoScrollEnabled: Boolean
        get() {
            return appPreference.isAutoScroll
        }
        set(autoScroll) {
            appPreference.setAutoScroll(autoScroll)
        }

    /**
     * Returns 0 when no record is loaded.
     */
    fun getDuration(): Int {
        return WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.duration ?: 0
    }

    var logRepWeight: Boolean
        get() {
            return appPreference.isLogRepWeight
        }
        set(logRepWeight) {
            appPreference.setLogRepWeight(logRepWeight)
        }

    var showVideo: Boolean
        get() {
            return appPreference.isShowVideo
        }
        set(showVideo) {
            appPreference.setShowVideo(showVideo)
        }

    var speechAssistance: Boolean
        get() {
            return appPreference.isTtsEnabled
        }
        set(enabled) {
            appPreference.setTtsEnabled(enabled)
        }

    /**
     * Null when ttsHelper is null.
     */
    val utteranceLiveData: MutableLiveData<Boolean>?
        get() {
            return ttsHelper?.speakingLiveData
        }

    var videoMute: Boolean
        get() {
            return appPreference.isVideoMuted
        }
        set(mute) {
            appPreference.setVideoMute(mute)
        }

    fun initDayWise(workout: Workout) {
        // With no current plan the key simply ends with a colon.
        val url: String = PlanRepository.getCurrentPlan()?.documentId ?: ""
        // Key format: dailyId:workoutId:type:planId
        val id: String = day?.dailyId.toString() + ":" + workout.id + ":" + WorkoutType.WORKOUT.value + ":" + url

        // Detaching the old source keeps two keys from both overwriting dayWiseWrap after a
        // re-init.
        dayWiseSource?.let { dayMediatorLiveData.removeSource(it) }
        val source: LiveData<Resource<DayWiseData>> = WorkoutDayWiseRepository.getDayWiseLiveData(id)
        dayWiseSource = source
        dayMediatorLiveData.addSource(source,
                object : Observer<Resource<DayWiseData>> {
                    override fun onChanged(dayWiseWrapResource: Resource<DayWiseData>) {
                        if (dayWiseWrapResource.isSuccessful) {
                            val dayWiseData: DayWiseData? = dayWiseWrapResource.data
                            if (dayWiseData != null) {
                                // Session edits then go to the copied workoutDayWise instead of
                                // the instance the repository emitted.
                                WorkoutDayWiseRepository.dayWiseWrap = DayWiseData(dayWiseData.id, dayWiseData.remotePath, dayWiseData.workoutDayWise.copy())
                            } else {
                                // A successful load with no data also starts a new local record
                                // under this key.
                                createDayWiseLocalCopy(id)
                            }
                        } else {
                            // A failed load starts a new local record under the same key.
                            createDayWiseLocalCopy(id)
                        }
                        // The hook runs before posting, so subclasses see the new record before
                        // observers do.
                        onDayWiseCopy()
                        // postValue delivers on the main thread later; if several posts happen
                        // before delivery, only the latest one arrives.
                        dayWiseLiveData.postValue(WorkoutDayWiseRepository.dayWiseWrap)
                    }
                }
        )
    }

    private fun createDayWiseLocalCopy(dayWiseId: String) {
        WorkoutDayWiseRepository.dayWiseWrap = DayWiseData.create(dayWiseId)
    }

    open fun onDayWiseCopy() {}

    /**
     * True only for a WORKOUT-type workout with at least one exercise whose ref_type is REPS or
     * REPS_W_WEIGHT. Null groups or exercise lists are skipped, and a null workout yields false.
     */
    fun isLoggableWorkout(): Boolean {
        if (workout?.type.equals(WorkoutType.WORKOUT.value)) {
            workout?.let {
                val woGroups = it.WOGroups
                if (woGroups != null) {
                    for (woGroup in woGroups) {
                        val exercises = woGroup.exercises
                        if (exercises != null) {
                            for (exercise in exercises) {
                                if (MetricType.REPS.value == exercise.ref_type || MetricType.REPS_W_WEIGHT.value == exercise.ref_type) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    fun isUttering(): Boolean {
        return ttsHelper?.isSpeaking() ?: false
    }

    /**
     * Sets completed from exCount, so updateExerciseCount should already have run.
     */
    fun markComplete() {
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.apply {
            completed = exCount
            is_complete = true
            cals = 0
            min_hr = 0
            max_hr = 0
            avg_hr = 0
            feedback = 0
            date = Timestamp(Date())
            end_time = Timestamp(Date())
            saveState()
        }
    }

    override fun onCleared() {
        super.onCleared()
        ttsHelper?.release()
    }

    /**
     * Reads the preference on each call, so turning speech off takes effect at once.
     */
    fun requestSpeech(text: String) {
        if (appPreference.isTtsEnabled) {
            ttsHelper?.speak(text)
        }
    }

    /**
     * Acts only on a record already marked complete, clearing progress and log in memory without
     * saving.
     */
    fun resetState() {
        WorkoutDayWiseRepository.dayWiseWrap?.let {
            if (it.workoutDayWise.is_complete) {
                it.workoutDayWise.is_complete = false
                it.workoutDayWise.completed = 0
                it.workoutDayWise.duration = 0
                it.workoutDayWise.log?.clear()
            }
        }
    }

    // Entries without an id are stored as new, others are updated.
    protected fun saveState() {
        // Does nothing when no record is loaded.
        WorkoutDayWiseRepository.dayWiseWrap?.let {
            if (it.id.isEmpty()) {
                WorkoutDayWiseRepository.storeDayWise(it)
            } else {
                WorkoutDayWiseRepository.updateDayWise(it)
            }
        }
    }

    /**
     * Call after initDayWise has loaded a record. Unlike the four-part lookup key, workoutId gets
     * only "dailyId:workoutId". Nothing is saved here.
     */
    fun setInitialState() {
        WorkoutDayWiseRepository.dayWiseWrap?.apply {
            val currentPlanId: String = PlanRepository.getCurrentPlan()?.documentId ?: ""
            workoutDayWise.workoutId = day?.dailyId.toString() + ":" + workout?.id
            workoutDayWise.plan_id = currentPlanId
            workoutDayWise.type = WorkoutType.WORKOUT.value
            workoutDayWise.start_time = Timestamp(Date())
        }
    }

    /**
     * This and the next two setters change memory only; a later saveState caller persists them.
     */
    fun updateCompleted(completed: Int) {
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.completed = completed
    }

    fun updateDuration(duration: Int) {
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.duration = duration
    }

    fun updateExerciseCount(exerciseCount: Int) {
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.exCount = exerciseCount
    }

    /**
     * Feedback implies completion, so the record is marked complete and saved together.
     */
    fun updateFeedback(feedback: Int) {
        WorkoutDayWiseRepository.dayWiseWrap?.apply {
            workoutDayWise.is_complete = true
            workoutDayWise.feedback = feedback
            saveState()
        }
    }
}
