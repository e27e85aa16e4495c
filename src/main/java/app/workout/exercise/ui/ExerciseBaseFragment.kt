/*
 * Base for fragments that show one exercise of a workout. Once the view is prepared, it reads the
 * exercise id and a one-based group index from the arguments. It then finds the matching exercise
 * in the workout held by the activity-shared WorkoutDetailViewModel and asks its own
 * BaseExerciseViewModel to load details. When details arrive, the exercise's type picks which
 * builder turns logged or planned values into SetInstruction cells, and the cells plus details go
 * to the subclass through onExerciseDataLoaded. selectedExercise and both indices are written
 * during the lookup, before loading starts, and are read when the result comes back.
 */
package app.workout.exercise.ui

import android.view.View
import androidx.lifecycle.Observer
import app.adapter.item.Cell
import app.core.base.BaseViewModelFragment
import app.data.Resource
import app.exercise.detail.ExerciseDetailData
import app.exercise.detail.SetInstruction
import app.exercise.detail2.BaseExerciseViewModel
import app.exercise.detail2.WorkoutDetailViewModel
import app.util.ContextUtils
import app.workout.enums.SetTargetMode
import com.seltafen.fitbud.data.Exercise
import com.seltafen.fitbud.data.WOGroup
import com.seltafen.fitbud.data.Workout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class ExerciseBaseFragment : BaseViewModelFragment<BaseExerciseViewModel>() {

    /**
     * Obtained with sharedViewModel, so it is scoped to the host activity and holds the same
     * workout and log data as other fragments there; the viewModel below is scoped to this
     * fragment alone.
     */
    val workoutViewModel: WorkoutDetailViewModel by sharedViewModel()

    override val viewModel: BaseExerciseViewModel by viewModel()

    // exercise
    protected lateinit var selectedExercise: Exercise

    /**
     * Argument keys read in observeDataChange: the exercise id is matched against each exercise's
     * ref path, and the group index is one-based.
     */
    val EXERCISEID = "exerciseId"
    val GROUPINDEX = "groupIndex"

    /**
     * Zero-based positions of the selected group within the workout and of the exercise within
     * that group; both stay 0 until the lookup finds the exercise.
     */
    protected var exerciseGroupIndex: Int = 0
    protected var exerciseIndex: Int = 0

    abstract fun onError(message: String)

    abstract fun onExerciseDataLoaded(data: List<Cell>, item: ExerciseDetailData)

    /**
     * Builds one FIXED-mode SetInstruction per set. Values logged for this exercise in the workout
     * take precedence; without a log, the exercise's planned values are copied, and a null planned
     * list yields no cells. The second argument is the planned count even when the log holds a
     * different number of sets. Each value becomes a Double: an Int 8 gives 8.0, anything else
     * goes through its string, so "12" gives 12.0 and a non-numeric value throws
     * NumberFormatException. A step size of 25 is passed as 2.5.
     */
    private fun getFixedSetList(item: Exercise, list: ArrayList<Cell>) {
        val exerciseLog = workoutViewModel.getLogValues(viewModel.getExerciseKey())
        val logValues = exerciseLog?.first
        val values = logValues ?: arrayListOf<Any>().also { item.getValues()?.run { it.addAll(this) } }
        values.forEachIndexed { index, reps ->
            list.add(
                SetInstruction(
                    index,
                    item.getValues()?.size ?: 0,
                    SetTargetMode.FIXED.getValue(),
                    if (reps is Int) reps.toDouble() else reps.toString().toDouble(),
                    viewModel.getPrimaryValues(),
                    item.getWeight_type(),
                    viewModel.getStepSize() / 10.0,
                    viewModel.getSecondaryValues(),
                    item.getRef_type()
                )
            )
        }
    }

    /**
     * Same as getFixedSetList except that the mode passed is PERSET.
     */
    private fun getPersetSetList(item: Exercise, list: ArrayList<Cell>) {
        val exerciseLog = workoutViewModel.getLogValues(viewModel.getExerciseKey())
        val logValues = exerciseLog?.first
        val values = logValues ?: arrayListOf<Any>().also { item.getValues()?.run { it.addAll(this) } }
        values.forEachIndexed { index, reps ->
            list.add(
                SetInstruction(
                    index,
                    item.getValues()?.size ?: 0,
                    SetTargetMode.PERSET.getValue(),
                    if (reps is Int) reps.toDouble() else reps.toString().toDouble(),
                    viewModel.getPrimaryValues(),
                    item.getWeight_type(),
                    viewModel.getStepSize() / 10.0,
                    viewModel.getSecondaryValues(),
                    item.getRef_type()
                )
            )
        }
    }

    /**
     * Same as getFixedSetList except that the mode passed is RANGE.
     */
    private fun getRangeSetList(item: Exercise, list: ArrayList<Cell>) {
        val exerciseLog = workoutViewModel.getLogValues(viewModel.getExerciseKey())
        val logValues = exerciseLog?.first
        val values = logValues ?: arrayListOf<Any>().also { item.getValues()?.run { it.addAll(this) } }
        values.forEachIndexed { index, reps ->
            list.add(
                SetInstruction(
                    index,
                    item.getValues()?.size ?: 0,
                    SetTargetMode.RANGE.getValue(),
                    if (reps is Int) reps.toDouble() else reps.toString().toDouble(),
                    viewModel.getPrimaryValues(),
                    item.getWeight_type(),
                    viewModel.getStepSize() / 10.0,
                    viewModel.getSecondaryValues(),
                    item.getRef_type()
                )
            )
        }
    }

    /**
     * Finds the exercise named by the arguments and starts loading, then subscribes to the result;
     * with null arguments no lookup or load happens, but the observer is still registered.
     */
    private fun observeDataChange() {
        arguments?.let {
            // A missing id ends in IllegalArgumentException instead of silently loading nothing.
            val exerciseId = it.getString(EXERCISEID) ?: throw IllegalArgumentException("exercise id should not null")
            val groupIndex: Int = it.getInt(GROUPINDEX)

            workoutViewModel.getWorkout().getWOGroups()?.run {
                // groupIndex is one-based, so 1 selects the first group.
                val group: WOGroup? = this[groupIndex - 1]
                group?.run {
                    val exerciseList = group.getExercises() ?: arrayListOf<Exercise>()
                    // only the first exercise matching the id is used
                    exerciseList.firstOrNull { exercise -> exercise.getRef()?.path == exerciseId }?.let { exercise ->
                        // track selected exercise
                        selectedExercise = exercise
                        // set ref type into view model to load data
                        viewModel.setRefType(exercise.getRef_type() ?: "")
                        // track group and exercise index
                        exerciseGroupIndex = workoutViewModel.getWorkout().getWOGroups()?.indexOf(group) ?: 0
                        // Unlike groupIndex, both stored indices are zero-based;
                        // exerciseGroupIndex falls back to 0 only when the workout's group list is
                        // null.
                        exerciseIndex = exerciseList.indexOf(selectedExercise)
                        // load exercise data
                        viewModel.loadExercise(exercise.getRef()?.path ?: "", exerciseGroupIndex)
                    }
                }
            }
        }

        // Registered with viewLifecycleOwner, so updates stop once the view is destroyed; a
        // Success reads selectedExercise, which the lookup sets before loadExercise is called.
        viewModel.detailLiveData.observe(viewLifecycleOwner, object : Observer<Resource<ExerciseDetailData>> {
            override fun onChanged(it: Resource<ExerciseDetailData>) {
                when (it) {
                    is Resource.Success -> {
                        prepareView(selectedExercise, it.data)
                    }
                    is Resource.Failure -> {
                        // A failure only shows a toast, and only while a context is attached.
                        context?.let { context -> ContextUtils.showShortToast(context, it.message) }
                    }
                }
            }
        })
    }

    /**
     * Chooses the list builder from the exercise's type; a type matching none of the three modes
     * still reaches onExerciseDataLoaded, with an empty list.
     */
    private fun prepareView(selectedExercise: Exercise, it: ExerciseDetailData) {
        val list = ArrayList<Cell>()
        val type = selectedExercise.getType()
        if (type == SetTargetMode.PERSET.getValue()) {
            getPersetSetList(selectedExercise, list)
        } else if (type == SetTargetMode.FIXED.getValue()) {
            getFixedSetList(selectedExercise, list)
        } else if (type == SetTargetMode.RANGE.getValue()) {
            getRangeSetList(selectedExercise, list)
        }
        onExerciseDataLoaded(list, it)
    }

    /**
     * Lookup and observation run only after the base class has finished preparing the view.
     */
    override fun onPreparationFinished(view: View) {
        super.onPreparationFinished(view)
        observeDataChange()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

// The model's properties, called here in getter form.
private fun Workout.getWOGroups() = WOGroups

private fun WOGroup.getExercises() = exercises

private fun Exercise.getRef() = ref

private fun Exercise.getType() = type

private fun Exercise.getValues() = values

private fun Exercise.getWeight_type() = weight_type

private fun Exercise.getRef_type() = ref_type

/**
 * Lets prepareView compare an exercise's type with each SetTargetMode's value.
 */
private fun SetTargetMode.getValue() = value
