/*
 * Loads one exercise of one workout group from a week plan and builds an editable list of
 * rep/weight cells for it, then writes edits back to the day-wise log. getWeekWrap must run first:
 * it stores the chosen exercise and group, finds the workout and day, and calls initDayWise.
 * initDayWise then observes the day-wise record. Each record update is copied into
 * WorkoutDayWiseRepository.dayWiseWrap and rebuilds the shared stateCells, either from a saved log
 * or from the workout's set targets. onAddSet appends a default set, and save turns the edit cells
 * into WorkoutLog entries and pushes dayWiseWrap.
 */
package com.seltafen.fitness.ui.workout

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import app.adapter.item.Cell
import app.data.Resource
import app.core.viewmodel.BaseViewModel
import app.sync.model.DayWiseData
import app.sync.model.MealPlan
import app.sync.model.scaleFromUnitSystem
import app.sync.model.scaleToUnitSystem
import app.repository.ExerciseRepository
import app.repository.PlanRepository
import app.repository.WeekRepository
import app.repository.WorkoutDayWiseRepository
import app.res.ids.icons.WorkoutType
import app.ui.profile.cell.input.PlaceholderCell
import app.workout.enums.SetTargetMode
import com.seltafen.fitbud.data.Day
import com.seltafen.fitbud.data.Workout
import com.seltafen.fitbud.data.WorkoutLog
import androidx.arch.core.util.Function

class RepWeightEditViewModel(app: Application) : BaseViewModel(app) {

    val DEFAULT_REP = 10
    val DEFAULT_WEIGHT = 10.0

    private var day: Day? = null
    private var workout: Workout? = null

    private var selectedExercise: String? = null
    private var exerciseRefType: String? = null
    private var selectedGroupIndex: Int? = null

    private val weekWrapLiveData = MutableLiveData<MealPlan>()
    val stateCellsLiveData = MutableLiveData<List<Cell>>()
    /**
     * stateCellsLiveData is posted this same list instance, so observers hold a list that later
     * clears and refills in place.
     */
    private val stateCells = ArrayList<Cell>()

    val exerciseNameLiveData = MediatorLiveData<String>()
    val dayWiseLiveData = MutableLiveData<DayWiseData>()
    val dayMediatorLiveData = MediatorLiveData<DayWiseData>()
    private var dayWiseSource: LiveData<Resource<DayWiseData>>? = null

    fun getWeekWrap(
        weekReference: String,
        dayIndex: Int,
        workoutIndex: Int,
        selectedExercise: String,
        selectedGroupIndex: Int
    ): LiveData<MealPlan> {
        this.selectedExercise = selectedExercise
        this.selectedGroupIndex = selectedGroupIndex
        // switchMap runs apply only while the returned LiveData has an active observer, so no
        // workout, day or cells load until the caller observes it.
        return Transformations.switchMap(WeekRepository.observe(weekReference), object : Function<Resource<MealPlan>, LiveData<MealPlan>> {
            override fun apply(resource: Resource<MealPlan>): LiveData<MealPlan> {

                if (resource.isSuccessful) {
                    // A null result for dayIndex or workoutIndex skips the whole block, so no
                    // day-wise observation starts.
                    val mealPlan = resource.data?.getWorkout(dayIndex, workoutIndex)

                    mealPlan?.let { workout ->
                        this@RepWeightEditViewModel.workout = workout
                        day = resource.data?.getDay(dayIndex)

                        val exercisesGroup = workout.WOGroups?.getOrNull(selectedGroupIndex)?.exercises
                        // Takes the first exercise in the group whose ref path matches, and its
                        // ref_type is then stamped on every edit cell.
                        val ext = exercisesGroup?.filter { it.ref?.getPath() == selectedExercise}?.getOrNull(0)
                        exerciseRefType = ext?.ref_type
                        exerciseNameLiveData.postValue(ExerciseRepository.getCachedItem(selectedExercise)?.model?.name)
                        initDayWise(workout)
                    }


                }
                return weekWrapLiveData
            }

        })
    }

    private fun initDayWise(workout: Workout) {

        val disp = PlanRepository.getCurrentPlan()
        // With no current plan the id is empty, so the key ends in a trailing colon.
        val planId = disp?.documentId ?: ""
        // Day-wise key: "<dailyId>:<workoutId>:<type>:<planId>"
        val dayId = "${day?.dailyId}:${workout.id}:${WorkoutType.WORKOUT.value}:$planId"
        // Drops the previous source so that repeated week emissions do not stack observers.
        // Sources only deliver while dayMediatorLiveData itself is observed.
        dayWiseSource?.let { dayMediatorLiveData.removeSource(it) }
        val source: LiveData<Resource<DayWiseData>> = WorkoutDayWiseRepository.getDayWiseLiveData(dayId)
        dayWiseSource = source
        dayMediatorLiveData.addSource(
            source
            , object : Observer<Resource<DayWiseData>> {
                override fun onChanged(resource: Resource<DayWiseData>) {
                    if (resource.isSuccessful) {
                        val data = resource.data
                        if (data != null) {
                            // Stores a new DayWiseData over a copy of workoutDayWise, so later
                            // edits and saves go to that copy rather than the observed resource
                            // object.
                            WorkoutDayWiseRepository.dayWiseWrap = DayWiseData(data.id, data.remotePath, data.workoutDayWise.copy())
                            WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.apply {
                                this.workoutId = "${day?.dailyId}:${workout.id}"
                                plan_id = planId
                                type = WorkoutType.WORKOUT.value
                            }
                            val selectedIndex = selectedExercise ?: "0"
                            // A saved log for this exercise and group wins, and otherwise cells
                            // come from the plan's targets. A null exercise is checked as "0".
                            if (data.hasGroupLog(selectedIndex, selectedGroupIndex ?: 0)) {
                                makeRepWeightCellsFromDayWise(data)
                            } else {
                                makeRepWeightCellsFromWorkout(workout, selectedGroupIndex ?: 0, selectedExercise ?: "")
                            }
                        }
                    }
                    // Also posts when the resource failed or had no data, passing on whatever
                    // dayWiseWrap held before.
                    dayWiseLiveData.postValue(WorkoutDayWiseRepository.dayWiseWrap)
                }
            })
    }

    private fun makeRepWeightCellsFromDayWise(
        it: DayWiseData
    ) {
        stateCells.clear()

        // The log key joins the exercise and group, e.g. "ex1" and group 2 give "ex1:group2". If
        // that key is missing, stateCells stays empty and nothing is posted.
        it.workoutDayWise.log?.get(selectedExercise + ":" + "group" + selectedGroupIndex)?.let { logs ->
            logs.forEach {

                // A null selectedExercise yields no edit cells, but the add and placeholder cells
                // still follow.
                selectedExercise?.let { exercise ->
                    stateCells.add(
                        RepWeightEditCell(
                            exerciseRefType ?: "",
                            exercise,
                            it.value,
                            scaleToUnitSystem(it.weight, "weight")
                        )
                    )
                }
            }
            stateCells.add(ExerciseRepsAddNewCell())
            stateCells.add(PlaceholderCell())
            stateCellsLiveData.postValue(stateCells)
        }

    }

    private fun makeRepWeightCellsFromWorkout(
        workout: Workout,
        selectedGroupIndex: Int,
        selectedExercise: String
    ) {

        stateCells.clear()
        val groups = workout.WOGroups
        groups?.getOrNull(selectedGroupIndex)?.let {group ->
            val ext =
                group.exercises?.filter { it.ref?.getPath() == selectedExercise }?.getOrNull(0)

            // One edit cell per planned set, and a null set count gives none.
            for (j in 0 until (group.sets ?: 0)) {
                // FIXED uses the first value for every set. RANGE gives set 0 the first value and
                // later sets the last, so values [8, 12] over 3 sets give 8, 12, 12. PERSET uses
                // the j-th value or DEFAULT_REP.
                val repValue = when {
                    ext?.type == SetTargetMode.FIXED.value -> {
                        ext.values?.getOrNull(0)
                    }

                    ext?.type == SetTargetMode.RANGE.value -> {
                        if (j == 0)
                            ext.values?.firstOrNull() ?: DEFAULT_REP
                        else
                            ext.values?.lastOrNull() ?: DEFAULT_REP
                    }

                    ext?.type == SetTargetMode.PERSET.value -> ext.values?.getOrNull(j) ?: DEFAULT_REP

                    else -> {
                        DEFAULT_REP
                    }
                }
                val weight = when {
                    ext?.type == SetTargetMode.FIXED.value -> {
                        ext.weights?.getOrNull(0)
                    }

                    ext?.type == SetTargetMode.RANGE.value -> {
                        if (j == 0)
                            ext.weights?.firstOrNull()
                        else
                            ext.weights?.lastOrNull()
                    }

                    ext?.type == SetTargetMode.PERSET.value -> ext.weights?.getOrNull(j) ?: DEFAULT_WEIGHT

                    else -> {
                        DEFAULT_WEIGHT
                    }
                }
                // A missing or zero target falls back to the default, so a plan weight of 0.0
                // shows as 10.0 before unit scaling.
                val realWeight = if (weight == null || weight == 0.0)
                    DEFAULT_WEIGHT
                else weight
                val realRepValue = if (repValue == null || repValue == 0) DEFAULT_REP else repValue
                stateCells.add(
                    RepWeightEditCell(
                        exerciseRefType ?: "",
                        selectedExercise,
                        realRepValue,
                        scaleToUnitSystem(realWeight, "weight")
                    )
                )
            }
            stateCells.add(ExerciseRepsAddNewCell())
            stateCells.add(PlaceholderCell())
            stateCellsLiveData.postValue(stateCells)

        }

    }

    fun save() {
        // This must match the key read in makeRepWeightCellsFromDayWise. A null group index makes
        // the key end in "groupnull".
        val index = selectedExercise + ":" + "group" + selectedGroupIndex
        WorkoutDayWiseRepository.dayWiseWrap?.let { day ->
            if (day.workoutDayWise.log == null)
                day.workoutDayWise.log = HashMap()
            // The existing list object is reused and emptied, so this exercise's old entries are
            // fully replaced by the current cells.
            val workoutLogs = day.workoutDayWise.log?.get(index) ?: ArrayList()
            workoutLogs.clear()
            stateCells.forEach { cell ->
                if (cell is RepWeightEditCell) {
                    workoutLogs.add(
                        WorkoutLog(
                            cell.rep ?: 0,
                            if (cell.weight != null) scaleFromUnitSystem(
                                cell.weight!!,
                                "weight"
                            ) else 0.0
                        )
                    )
                }
            }
            day.workoutDayWise.log?.put(index, workoutLogs)
            saveState()
        }
    }

    fun onAddSet() {
        // Keeps the existing edit cells, drops the trailing add and placeholder cells, then
        // re-adds them after the new set so they stay last.
        val editCells = stateCells.filterIsInstance(RepWeightEditCell::class.java).toMutableList()
        editCells.add(
            RepWeightEditCell(
                exerciseRefType ?: "",
                selectedExercise ?: "",
                DEFAULT_REP, DEFAULT_WEIGHT
            )
        )
        stateCells.clear()
        stateCells.addAll(editCells)
        stateCells.add(ExerciseRepsAddNewCell())
        stateCells.add(PlaceholderCell())
        stateCellsLiveData.postValue(stateCells)

    }

    protected fun saveState() {
        // Does nothing until initDayWise has received day-wise data and filled dayWiseWrap.
        WorkoutDayWiseRepository.dayWiseWrap?.let { WorkoutDayWiseRepository.updateDayWise(it) }
    }

}
