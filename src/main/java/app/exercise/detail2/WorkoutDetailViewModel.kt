/*
 * Builds the display cells for one workout detail screen from asynchronous sources: the day-wise
 * progress record, the week document that holds the workout, and one document per distinct
 * exercise reference. loadWorkout registers the first two as sources of a MediatorLiveData.
 * WorkoutObserver then adds one source per exercise, and each arrival stores its data in dataMap
 * or exerciseModels and calls refreshCells. refreshCells waits until the loaded count matches
 * expectedCount, then rebuilds either a cardio layout (HIIT or LISS cards) or a strength layout
 * made of a header, an exercise list and a set-logging list. showExerciseList and showSetList
 * choose which list follows the first three header cells, and saveReps writes logged reps through
 * WorkoutProgressRepository.
 */
package app.exercise.detail2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.seltafen.base.utils.MealUnits
import com.seltafen.base.utils.DurationUnit as TimeUnits
import com.seltafen.fitbud.data.Exercise
import com.seltafen.fitbud.data.ExerciseModel
import com.seltafen.fitbud.data.SetWorkoutLog
import com.seltafen.fitbud.data.WOGroup
import com.seltafen.fitbud.data.Workout
import com.seltafen.fitbud.toberemoved.CollectionType
import com.seltafen.fitbud.toberemoved.Tag
import com.seltafen.fitbud.toberemoved.TagRepository
import com.google.firebase.firestore.DocumentReference
import app.adapter.item.Cell
import app.core.prefs.AppPreferences
import app.data.Resource
import app.util.NumberUtils
import app.core.viewmodel.BaseViewModel
import app.sync.model.DayWiseData
import app.sync.model.MealPlan
import app.sync.model.scaleToUnitSystem
import app.repository.ExerciseRepository
import app.repository.PlanRepository
import app.repository.WeekRepository
import app.repository.WorkoutDayWiseRepository
import app.repository.WorkoutProgressRepository
import app.exercise.DividerStyle
import app.exercise.R
import app.exercise.cell.CardioCardDetailCell
import app.exercise.cell.CardioCardFooterCell
import app.exercise.cell.CardioCardHeaderCell
import app.exercise.cell.CardioCardTextCell
import app.exercise.cell.CardioCardToggleCell
import app.exercise.cell.CountCell
import app.exercise.cell.CountLabelCell
import app.exercise.cell.ExerciseCell
import app.exercise.cell.ExerciseHistoryCell
import app.exercise.cell.ExerciseSetCell
import app.exercise.cell.FinishCell
import app.exercise.cell.ImageCell
import com.app.workout.exercise.cell.CardioHeaderCell
import app.workout.enums.EntryKind
import app.workout.enums.MetricType
import app.workout.enums.ReportType
import app.workout.enums.SetTargetMode
import app.workout.enums.WorkoutMode
import java.util.ArrayList
import kotlin.math.roundToInt

class WorkoutDetailViewModel(private val app: Application, appPreference: AppPreferences) :
    BaseViewModel(app) {

    /**
     * Holds at most two entries: DAYWISE_PROGRESS, an ArrayList with zero or one DayWiseData, and
     * WORKOUT, the current Workout. Its size is part of the readiness sum in refreshCells, so
     * storing any other key here would break that count.
     */
    private val dataMap: MutableMap<ReportType, Any> by lazy { mutableMapOf() }
    /**
     * Keyed by distinct exercise reference. A null value means the reference is being observed but
     * has not delivered a model yet; the key's presence alone stops WorkoutObserver from observing
     * the same reference twice.
     */
    private val exerciseModels: MutableMap<DocumentReference, ExerciseModel?> by lazy { mutableMapOf() }
    /**
     * Full list for the default view: header cells, optional summary and divider, optional image
     * or cardio cards, then exerciseCells appended at the end. Its first three entries are reused
     * as the header by showExerciseList and showSetList.
     */
    private val mainCells: MutableList<Cell> by lazy { mutableListOf() }
    /**
     * Group and exercise cells for the plan view; refreshCells also appends them to mainCells.
     */
    private val exerciseCells: MutableList<Cell> by lazy { mutableListOf() }
    /**
     * Group and exercise cells for logging sets, leaving out exercises measured by duration.
     */
    private val setCells: MutableList<Cell> by lazy { mutableListOf() }
    /**
     * The mediator that every cell list and failure is posted to; it also carries the day-wise,
     * week and exercise sources, so their observers run only while something observes
     * workoutLiveData.
     */
    private val stateLiveData: MediatorLiveData<Resource<List<Cell>>> by lazy { MediatorLiveData() }
    private val logLiveData: MediatorLiveData<Resource<List<Cell>>> by lazy { MediatorLiveData() }
    private val setLiveData: MediatorLiveData<Resource<List<Cell>>> by lazy { MediatorLiveData() }
    private val restLiveData: MediatorLiveData<Resource<List<Cell>>> by lazy { MediatorLiveData() }
    /**
     * Must be set before loadWorkout, which reads it for the day-wise document id, and before
     * saveReps; reading it unset throws.
     */
    lateinit var dayId: String
    lateinit var workoutId: String
    /**
     * Together with workoutIndex, passed to the week's getWorkout in WorkoutObserver to pick the
     * workout shown, so both must be set before the week data arrives.
     */
    private var selectedIndex: Int = 0
    private var workoutIndex: Int = 0
    private var weekDocPath: String? = null
    private var subType: String? = null
    /**
     * Completed share as a percentage, recomputed on every build; see buildCardioCells for the
     * formula.
     */
    private var progress: Double = 0.0
    // Number of loaded data entries required before the cells are built
    private var expectedCount: Int = 2
    /**
     * Stays -1 until the first build, then holds the day's completed count or 0.
     */
    private var completedCount: Int = -1
    /**
     * True when at least one group has set-based exercises; written only by the strength layout.
     */
    private var hasSetCells: Boolean = true
    /**
     * In the cardio layout a duration; in the strength layout either the single video's duration
     * or, for other workouts, the total set count from countTotalSets.
     */
    private var totalDuration: Int = 0
    // 0 = full list, 1 = exercise list, 2 = set list
    private var listMode: Int = 0
    /**
     * Public read-only view of stateLiveData.
     */
    val workoutLiveData: LiveData<Resource<List<Cell>>> by lazy { stateLiveData }
    val summaryLiveData: LiveData<Resource<List<Cell>>> by lazy { restLiveData }
    val exerciseLiveData: LiveData<Resource<List<Cell>>> by lazy { setLiveData }
    private val repsLiveData: LiveData<Resource<List<Cell>>> by lazy { logLiveData }

    fun reset() {}
    /**
     * Returns the single record stored by the day-wise observer, or null when nothing has arrived,
     * the load failed (the stored list is then empty) or the stored value is not a list.
     */
    fun dayWiseData(): DayWiseData? {
        val dayWiseProgress = dataMap[ReportType.DAYWISE_PROGRESS]
        if (!dataMap.containsKey(ReportType.DAYWISE_PROGRESS) || dataMap[ReportType.DAYWISE_PROGRESS] == null ||
            dayWiseProgress !is ArrayList<*> || dayWiseProgress.isEmpty()
        ) {
            return null
        }
        return dayWiseProgress[0] as? DayWiseData
    }

    /**
     * weekDocPath is updated even when the call returns early. The early return once stateLiveData
     * holds a value keeps a repeated call from adding the same sources again. The day-wise id is
     * dayId:workoutId:workout: followed by the current plan's document id, or by nothing when
     * there is no plan.
     */
    fun loadWorkout(weekDocRef: DocumentReference, useCardio: Boolean) {
        weekDocPath = weekDocRef.path
        if (stateLiveData.value != null) return
        dataMap.clear()
        exerciseModels.clear()
        val planDocPath = PlanRepository.getCurrentPlan()?.documentId ?: ""
        val workoutDocId = dayId + ':' + workoutId + ":workout:" + planDocPath
        stateLiveData.addSource(
            WorkoutDayWiseRepository.getDayWiseLiveData(workoutDocId),
            object : Observer<Resource<DayWiseData>> {
                // An unsuccessful response still stores an empty list, so the DAYWISE_PROGRESS key
                // counts toward readiness and the screen can render with zero progress.
                override fun onChanged(response: Resource<DayWiseData>) {
                    val progressList = ArrayList<DayWiseData>()
                    if (response.isSuccessful) {
                        response.data?.let { progressList.add(it) }
                    }
                    dataMap[ReportType.DAYWISE_PROGRESS] = progressList
                    refreshCells(useCardio)
                }
            }
        )
        stateLiveData.addSource(
            WeekRepository.observe(weekDocRef.path),
            WorkoutObserver(this, useCardio)
        )
    }

    // Rebuilds all cell lists once every expected data entry has been loaded
    private fun refreshCells(useCardio: Boolean) {
        // Readiness: the dataMap keys plus the exercise models that have actually arrived must
        // equal expectedCount. Example: three distinct references set expectedCount to 5, so the
        // build waits for both dataMap keys and all three non-null models. Before the workout
        // arrives, expectedCount is still 2 and dataMap holds at most the day-wise key, so the sum
        // stays at 1 or less.
        val refs = getWorkout().WOGroups.orEmpty().flatMap { group -> group.exercises.orEmpty().mapNotNull { it.ref } }.distinct()
        if (dataMap.size + refs.count { exerciseModels[it] != null } != expectedCount) {
            return
        }
        // Lists are cleared and rebuilt from scratch on every qualifying emission, so no cell
        // carries over from an earlier build.
        mainCells.clear()
        exerciseCells.clear()
        setCells.clear()
        val computed = if (useCardio) {
            // buildCardioCells must run first because it sets subType, which computeTotalDuration
            // reads.
            buildCardioCells()
            computeTotalDuration()
        } else {
            buildDetailCells()
            buildSetCells()
            mainCells.addAll(exerciseCells)
            hasSetCells = setCells.isNotEmpty()
            // Tells the summary cell, if there is one, whether a set list exists.
            mainCells.filterIsInstance<ExerciseSetCell>().firstOrNull()?.completed = hasSetCells
            if (getWorkout().isSingleVideo == true) {
                // For a single video the value is totalDuration when non-zero, otherwise duration,
                // otherwise 0.
                if ((getWorkout().totalDuration ?: 0) != 0) getWorkout().totalDuration ?: 0 else getWorkout().duration ?: 0
            } else countTotalSets()
        }

        totalDuration = computed
        val setCell = mainCells.filterIsInstance<ExerciseSetCell>().firstOrNull()
        // Without a summary cell the header is not three fixed cells, so the view falls back to
        // the full list rather than a sub-list view.
        if (setCell == null) listMode = 0
        // Re-applies the last chosen view so a data update does not switch the screen back.
        when (listMode) {
            2 -> showSetList()
            1 -> showExerciseList()
            else -> stateLiveData.postValue(Resource.Success(mainCells))
        }
    }

    /**
     * Progress example: completed 3 with exCount 4 gives 75.0; with no day-wise record it is 0 / 1
     * = 0. maxOf(1, …) keeps an exCount of 0 from being a divisor.
     */
    private fun buildCardioCells() {
        val workoutData = getWorkout()
        val dayWise = dayWiseData()
        completedCount = dayWise?.workoutDayWise?.completed ?: 0
        progress = ((dayWise?.workoutDayWise?.completed ?: 0) * 100.0) /
            maxOf(1, dayWise?.workoutDayWise?.exCount ?: 1)
        mainCells.add(
            CardioHeaderCell(
                workoutData.desc,
                workoutData.name,
                progress
            )
        )
        subType = workoutData.subType
        // The summary cell and completed divider appear only when completed equals exCount, which
        // also holds when both are 0; otherwise a default divider follows the header.
        if (dayWise?.workoutDayWise != null && completedCount == dayWise.workoutDayWise!!.exCount) {
            dayWise.workoutDayWise?.let { dw ->
                mainCells.add(
                    ExerciseSetCell(
                        dw.start_time,
                        dw.duration,
                        dw.cals,
                        dw.avg_hr,
                        dw.min_hr,
                        dw.max_hr,
                        dw.feedback,
                        false
                    )
                )
            }
            mainCells.add(CountCell(DividerStyle.COMPLETED.value))
        } else {
            mainCells.add(CountCell(DividerStyle.DEFAULT.value))
        }
        // Subtypes other than HIIT and LISS get no cards after the divider.
        when (workoutData.subType) {
            WorkoutMode.HIIT.value -> addHiitCells(workoutData)
            WorkoutMode.LISS.value -> addLissCells(workoutData)
        }
    }

    private fun buildDetailCells() {
        val workoutData = getWorkout()
        val targetAreasMap = TagRepository.getTagsData()[CollectionType.TARGETAREAS.value]
        val targetList = mutableListOf<String>()
        val dayWise = dayWiseData()
        completedCount = dayWise?.workoutDayWise?.completed ?: 0
        progress = ((dayWise?.workoutDayWise?.completed ?: 0) * 100.0) /
            maxOf(1, dayWise?.workoutDayWise?.exCount ?: 1)
        // Target-area keys with no entry in the tag data are dropped from targetList.
        workoutData.targetArea?.forEach { key ->
            targetAreasMap?.get(key)?.let { targetList.add(it.value) }
        }
        mainCells.add(
            FinishCell(
                workoutData.desc,
                workoutData.duration,
                workoutData.intensity,
                workoutData.name,
                targetList,
                progress
            )
        )
        // The summary cell here passes true as its last argument, where the cardio layout passes
        // false; with no day-wise record the elvis branch adds the default divider.
        dayWise?.workoutDayWise?.let { dw ->
            if (completedCount == dw.exCount) {
                mainCells.add(
                    ExerciseSetCell(
                        dw.start_time,
                        dw.duration,
                        dw.cals,
                        dw.avg_hr,
                        dw.min_hr,
                        dw.max_hr,
                        dw.feedback,
                        true
                    )
                )
                mainCells.add(CountCell(DividerStyle.COMPLETED.value))
            } else {
                mainCells.add(CountCell(DividerStyle.DEFAULT.value))
            }
        } ?: mainCells.add(CountCell(DividerStyle.DEFAULT.value))
        // A single-video workout gets an image cell, with an empty string when it has no
        // thumbnail.
        if (workoutData.isSingleVideo == true) {
            mainCells.add(ImageCell(workoutData.thumbnail ?: ""))
        }
        // Each group adds a label with its set count and type, a notes toggle (null when there are
        // no notes), its exercises, and a divider after every group but the last.
        workoutData.WOGroups?.forEachIndexed { groupIndex, groupData ->
            exerciseCells.add(CountLabelCell(groupData.sets ?: 0, groupData.type))
            if (!groupData.notes.isNullOrEmpty()) {
                exerciseCells.add(CardioCardToggleCell(groupData.notes))
            } else {
                exerciseCells.add(CardioCardToggleCell(null))
            }
            addGroupExercises(groupData)
            val groups = workoutData.WOGroups
            if (groups == null || groupIndex != groups.size - 1) {
                exerciseCells.add(CountCell(DividerStyle.DEFAULT.value))
            }
        }
    }

    /**
     * Exercises whose model has not loaded are skipped together with their rest cells. A found
     * model means the reference was a non-null key in exerciseModels, which is why ref!! holds.
     */
    private fun addGroupExercises(groupData: WOGroup) {
        groupData.exercises?.forEachIndexed { exerciseIndex, exerciseData ->
            val exerciseModel = findExerciseModel(exerciseData.ref)
            if (exerciseModel != null) {
                val valuesText = formatValues(exerciseData)
                val weightText = formatWeight(exerciseData)
                exerciseCells.add(
                    ExerciseCell(
                        exerciseModel.thumbnail,
                        exerciseModel.name,
                        exerciseData.ref_type ?: exerciseModel.type,
                        valuesText,
                        weightText,
                        exerciseModel.side,
                        exerciseData.ref!!
                    )
                )
                // restAfter SET puts toggles between exercises and, after the last, a toggle plus
                // the group's rest values joined with " - ", so [60, 90] gives "60 - 90". EXERCISE
                // gives each exercise its own rest text, passing true before the last and false on
                // the last, which also gets a toggle.
                if (groupData.restAfter == EntryKind.SET.value) {
                    if (exerciseIndex == groupData.exercises!!.size - 1) {
                        exerciseCells.add(CardioCardToggleCell(null))
                        exerciseCells.add(CardioCardTextCell(groupData.rest?.joinToString(" - "), false))
                    } else {
                        exerciseCells.add(CardioCardToggleCell(null))
                    }
                } else if (groupData.restAfter == EntryKind.EXERCISE.value) {
                    if (exerciseIndex == groupData.exercises!!.size - 1) {
                        exerciseCells.add(CardioCardToggleCell(null))
                        exerciseCells.add(
                            CardioCardTextCell(
                                exerciseData.rest?.joinToString(" - "),
                                false
                            )
                        )
                    } else {
                        exerciseCells.add(
                            CardioCardTextCell(
                                exerciseData.rest?.joinToString(" - "),
                                true
                            )
                        )
                    }
                } else if (exerciseIndex != groupData.exercises!!.size - 1) {
                    exerciseCells.add(CardioCardToggleCell(null))
                }
            }
        }
    }

    /**
     * Recomputes completedCount and progress the same way buildDetailCells does. A group whose
     * exercises are all duration based adds no cells, but groupIndex still counts it, so log keys
     * stay aligned with the workout's group positions.
     */
    private fun buildSetCells() {
        val workoutData = getWorkout()
        val targetAreasMap = TagRepository.getTagsData()[CollectionType.TARGETAREAS.value]
        val targetList = mutableListOf<String>()
        val dayWise = dayWiseData()
        completedCount = dayWise?.workoutDayWise?.completed ?: 0
        progress = ((dayWise?.workoutDayWise?.completed ?: 0) * 100.0) /
            maxOf(1, dayWise?.workoutDayWise?.exCount ?: 1)
        workoutData.targetArea?.forEach { key ->
            targetAreasMap?.get(key)?.let { targetList.add(it.value) }
        }
        workoutData.WOGroups?.forEachIndexed { groupIndex, groupData ->
            // Duration based exercises have no sets to log
            val setExercises = groupData.exercises?.filterNot { exerciseData ->
                val refType = exerciseData.ref_type
                // An explicit ref_type decides; otherwise the loaded model's type does. An
                // exercise with neither is kept here and then skipped by addSetExercises because
                // its model is missing.
                if (refType.isNullOrEmpty()) {
                    findExerciseModel(exerciseData.ref)?.type == MetricType.DURATION.value
                } else {
                    exerciseData.ref_type == MetricType.DURATION.value
                }
            } ?: emptyList()
            if (setExercises.isNotEmpty()) {
                setCells.add(CountLabelCell(groupData.sets ?: 0, groupData.type))
                if (!groupData.notes.isNullOrEmpty()) {
                    setCells.add(CardioCardToggleCell(null))
                } else {
                    setCells.add(CardioCardToggleCell(null))
                }
                addSetExercises(setExercises, groupIndex)
            }
        }
    }

    private fun addSetExercises(exercises: List<Exercise>?, groupIndex: Int) {
        exercises?.forEachIndexed { exerciseIndex, exerciseData ->
            val exerciseModel = findExerciseModel(exerciseData.ref)
            if (exerciseModel != null) {
                val valuesText = formatValues(exerciseData)
                val weightText = formatWeight(exerciseData)
                val reps = mutableListOf<Int>()
                val weights = mutableListOf<Int>()
                // Reps and weights come from the day-wise log entry keyed by the reference path, a
                // colon and group plus the index, e.g. "<path>:group1" for group 1. Each weight is
                // scaled with scaleToUnitSystem and rounded; reps are copied as stored.
                dayWiseData()
                    ?.workoutDayWise
                    ?.log
                    ?.get(exerciseData.ref?.path + ":" + "group$groupIndex")
                    ?.forEach { entry ->
                        reps.add(entry.value)
                        weights.add(scaleToUnitSystem(entry.weight, "weight").roundToInt())
                    }
                // The last argument, like the false passed to the final toggle, marks the last
                // exercise of the filtered list, not of the whole group.
                setCells.add(
                    ExerciseHistoryCell(
                        exerciseModel.thumbnail,
                        exerciseModel.name,
                        exerciseData.ref_type ?: exerciseModel.type,
                        valuesText,
                        weightText,
                        exerciseModel.side,
                        exerciseData.ref!!,
                        reps,
                        weights,
                        groupIndex,
                        exerciseIndex == exercises.size - 1
                    )
                )
                if (exerciseIndex == exercises.size - 1) {
                    setCells.add(CardioCardToggleCell(null, false))
                } else {
                    setCells.add(CardioCardToggleCell(null))
                }
            }
        }
    }

    /**
     * Sums sets times exercise count per group, counting every exercise, including duration ones.
     * Example: 3 sets of 4 exercises plus 2 sets of 1 exercise gives 12 + 2 = 14.
     */
    fun countTotalSets(): Int {
        var total = 0
        getWorkout().WOGroups?.forEach { groupData ->
            total += (groupData.sets ?: 0) * (groupData.exercises?.size ?: 0)
        }
        return total
    }

    /**
     * FIXED shows the first value, RANGE the first two joined with " - " (so [8, 12, 15] gives "8
     * - 12"; fewer than two values throws), PERSET all values joined with ", ". Other types give
     * null.
     */
    private fun formatValues(exerciseData: Exercise): String? {
        return when (exerciseData.type) {
            SetTargetMode.FIXED.value -> exerciseData.values?.get(0).toString()
            SetTargetMode.RANGE.value -> exerciseData.values?.subList(0, 2)?.joinToString(" - ")
            SetTargetMode.PERSET.value -> exerciseData.values?.joinToString(", ")
            else -> null
        }
    }

    /**
     * Same shapes as formatValues, but each weight is first converted with
     * NumberUtils.toRequiredUnit for weight and rounded to a whole number.
     */
    private fun formatWeight(exerciseData: Exercise): String? {
        return when (exerciseData.weight_type) {
            SetTargetMode.PERSET.value -> exerciseData.weights?.joinToString(", ") {
                NumberUtils.toRequiredUnit(it, MealUnits.MealUnit.WEIGHT).roundToInt().toString()
            }
            SetTargetMode.RANGE.value -> exerciseData.weights?.subList(0, 2)?.joinToString(" - ") {
                NumberUtils.toRequiredUnit(it, MealUnits.MealUnit.WEIGHT).roundToInt().toString()
            }
            SetTargetMode.FIXED.value -> {
                exerciseData.weights?.get(0)?.let {
                    NumberUtils.toRequiredUnit(
                        it,
                        MealUnits.MealUnit.WEIGHT
                    ).roundToInt()
                }.toString()
            }
            else -> null
        }
    }

    /**
     * Requires at least three cells in mainCells, since subList(0, 3) throws otherwise.
     * refreshCells calls it only when a summary cell exists, which places the header, summary and
     * divider in those three slots. Setting listMode makes later rebuilds keep this view.
     */
    fun showExerciseList() {
        listMode = 1
        val cellsToShow = mainCells.subList(0, 3).toMutableList()
        cellsToShow.addAll(exerciseCells)
        stateLiveData.postValue(Resource.Success(cellsToShow))
    }

    /**
     * Same three-cell header rule as showExerciseList, followed by the set-logging cells.
     */
    fun showSetList() {
        listMode = 2
        val cellsToShow = mainCells.subList(0, 3).toMutableList()
        cellsToShow.addAll(setCells)
        stateLiveData.postValue(Resource.Success(cellsToShow))
    }

    /**
     * Adds, in order: the duration title and the total from computeTotalDuration, rounds, then the
     * high-intensity and steady-state blocks, each with its duration and a target heart-rate range
     * joined by "  -  ". Only the final detail cell passes true as its last argument.
     */
    private fun addHiitCells(data: Workout) {
        mainCells.add(
            CardioCardHeaderCell(
                app.getString(R.string.cardio_duration_title)
            )
        )
        mainCells.add(
            CardioCardDetailCell(computeTotalDuration(), TimeUnits.MIN.value, null, null, false)
        )
        mainCells.add(CardioCardFooterCell(app.getString(R.string.rounds_title), true))
        val roundsText = data.rounds?.let { NumberUtils.zeroPad(it, 2) }
        mainCells.add(CardioCardDetailCell(roundsText?.toInt(), null, null, null, false))
        mainCells.add(CardioCardFooterCell(data.highIntensity?.title, true))
        mainCells.add(
            CardioCardDetailCell(
                data.highIntensity?.duration,
                TimeUnits.SEC.value,
                data.highIntensity?.targetHeartRate?.joinToString("  -  "),
                app.getString(R.string.heart_rate),
                false
            )
        )
        mainCells.add(CardioCardFooterCell(data.steadyState?.title, false))
        mainCells.add(
            CardioCardDetailCell(
                data.steadyState?.duration,
                TimeUnits.SEC.value,
                data.steadyState?.targetHeartRate?.joinToString("  -  "),
                app.getString(R.string.heart_rate),
                true
            )
        )
    }

    /**
     * LISS shows the workout's duration and its target heart-rate range; the range cell comes last
     * and is the only one passing true.
     */
    private fun addLissCells(data: Workout) {
        mainCells.add(
            CardioCardHeaderCell(
                app.getString(R.string.cardio_duration_title)
            )
        )
        mainCells.add(
            CardioCardDetailCell(data.duration, TimeUnits.MIN.value, null, null, false)
        )
        mainCells.add(
            CardioCardFooterCell(app.getString(R.string.heart_rate_title), false)
        )
        mainCells.add(
            CardioCardDetailCell(
                null,
                null,
                data.targetHeartRate?.joinToString("  -  "),
                null,
                true
            )
        )
    }

    /**
     * HIIT: warm-up plus (high-intensity + steady-state) × rounds plus cool-down, with missing
     * parts counting 0. Example: 300 + (30 + 90) × 8 + 300 = 1560. LISS: the workout's duration.
     * Any other or not yet set subType gives 0.
     */
    private fun computeTotalDuration(): Int {
        val data = getWorkout()
        val duration = when (this.subType) {
            WorkoutMode.HIIT.value -> {
                val warmUpDuration = data.warmUp?.duration ?: 0
                val sessionDuration =
                    (data.highIntensity?.duration ?: 0)
                        .plus(data.steadyState?.duration ?: 0)
                        .times(data.rounds ?: 0)
                warmUpDuration + sessionDuration + (data.coolDown?.duration ?: 0)
            }
            WorkoutMode.LISS.value -> data.duration
            else -> null
        }
        return duration ?: 0
    }

    /**
     * Returns null for a null reference, for one not yet observed, and for one whose model has not
     * arrived.
     */
    private fun findExerciseModel(ref: DocumentReference?): ExerciseModel? {
        return exerciseModels[ref]
    }

    /**
     * With a day-wise record, sends only the new reference-to-reps entry together with that
     * record's id. Without one, sends a new SetWorkoutLog keyed dayId:workoutId that holds the
     * same single entry, and no id.
     */
    fun saveReps(repsData: Any, reference: String) {
        val dayWise = dayWiseData()
        if (dayWise != null) {
            val inputData = hashMapOf<String, Any>(reference to repsData)
            WorkoutProgressRepository.logWorkout(inputData, dayWiseData()?.id)
        } else {
            val generatedKey = "$dayId:$workoutId"
            val setLog = SetWorkoutLog(generatedKey, hashMapOf())
            setLog.log[reference] = repsData
            WorkoutProgressRepository.logWorkout(setLog, null)
        }
    }

    fun updateExerciseReps(repsData: Any, reference: String) = saveReps(repsData, reference)

    /**
     * Returns the stored reps and weights as text, with weights as stored rather than scaled as in
     * addSetExercises, or null when the reference has no entries.
     */
    fun getLogValues(reference: String): Pair<List<String>, List<String>>? {
        val valuesList = mutableListOf<String>()
        val weightList = mutableListOf<String>()
        val dayWise = dayWiseData()
        dayWise?.workoutDayWise?.log?.get(reference)?.forEach { entry ->
            valuesList.add(entry.value.toString())
            weightList.add(entry.weight.toString())
        }
        return if (valuesList.isEmpty()) null else Pair(valuesList, weightList)
    }

    fun getProgress(): Double {
        return progress
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun getTotalDuration(): Int {
        return totalDuration
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    fun setWorkoutIndex(workoutIndex: Int) {
        this.workoutIndex = workoutIndex
    }

    fun getWorkoutIndex(): Int {
        return workoutIndex
    }

    /**
     * Returns an empty Workout until the week observer stores one, so callers never receive null.
     */
    fun getWorkout(): Workout {
        return dataMap[ReportType.WORKOUT] as? Workout ?: Workout()
    }

    fun getWeekDocPath(): String? {
        return weekDocPath
    }

    // Takes the day's workout from the week and observes each of its exercises once; the cells
    // are built when the day-wise data, the workout and every exercise are in.
    private class WorkoutObserver(
        private val viewModel: WorkoutDetailViewModel,
        private val useCardio: Boolean
    ) : Observer<Resource<MealPlan>> {
        /**
         * A missing week or workout puts a failure state on stateLiveData and stops. Otherwise
         * expectedCount becomes 2 plus the number of distinct references. Each reference not yet
         * in exerciseModels gets a null placeholder before its source is added, so a later week
         * emission does not observe it again. The final refreshCells covers workouts whose
         * exercises were all loaded earlier or that have none.
         */
        override fun onChanged(response: Resource<MealPlan>) {
            val workout = response.data?.getWorkout(viewModel.selectedIndex, viewModel.workoutIndex)
            if (workout == null) {
                viewModel.stateLiveData.value = viewModel.toFailureDataState(response.error)
                return
            }
            viewModel.dataMap[ReportType.WORKOUT] = workout
            val refs = workout.WOGroups.orEmpty().flatMap { group -> group.exercises.orEmpty().mapNotNull { it.ref } }.distinct()
            viewModel.expectedCount = 2 + refs.size
            refs.filterNot { viewModel.exerciseModels.containsKey(it) }.forEach { ref ->
                viewModel.exerciseModels[ref] = null
                // Each exercise emission stores its model, or null when the response has no data,
                // and retries the build.
                viewModel.stateLiveData.addSource(ExerciseRepository.observe(ref.path)) { exercise ->
                    viewModel.exerciseModels[ref] = exercise.data?.model
                    viewModel.refreshCells(useCardio)
                }
            }
            viewModel.refreshCells(useCardio)
        }
    }
}
