/*
 * Lets the user edit the per-set reps and weights of one exercise, then saves them. Nothing can be
 * edited until the base fragment calls onExerciseDataLoaded. That call builds the list adapter and
 * swipe-to-delete, adopts the delivered list as localValues, and wires the save button. Adapter
 * callbacks then add sets or change reps and weight on the SetInstruction objects in localValues.
 * Save turns localValues into per-set maps, hands them to workoutViewModel with the exercise id,
 * and goes back.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.helper.SwipeToDeleteCallback
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.UserRepsEditAdapter
import com.google.firebase.firestore.DocumentReference
import com.pdora.app.R
import app.adapter.item.Cell
import app.exercise.detail.ExerciseDetailData
import app.exercise.detail.SetInstruction
import app.workout.enums.MetricType
import app.workout.enums.SetTargetMode
import app.workout.exercise.ui.ExerciseBaseFragment
import com.seltafen.base.navigation.FragmentNavigator

class WorkoutExerciseRepsEditFragment : ExerciseBaseFragment(),
    UserRepsEditAdapter.EditRepsInteractionListener,
    View.OnClickListener, FragmentNavigator {

    /**
     * Working copy of the sets, which is empty until onExerciseDataLoaded replaces it with the
     * loaded list. Every edit mutates objects in this list.
     */
    lateinit var localValues: MutableList<SetInstruction>
    /**
     * Assigned only in onExerciseDataLoaded, so any callback that uses it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var repsEditAdapter: UserRepsEditAdapter

    companion object {
        /**
         * The exercise is passed as its document path string, because a DocumentReference cannot
         * go into a Bundle directly.
         */
        fun newInstance(exercise: DocumentReference, auPosition: Int) =
            WorkoutExerciseRepsEditFragment().apply {
                val bundle = Bundle()
                bundle.putString(EXERCISEID, exercise.path)
                bundle.putInt(GROUPINDEX, auPosition)
                arguments = bundle
            }
    }

    init {
        localValues = mutableListOf()
    }

    // One map per set, keyed by the 1-based set number
    private fun getRepsData(): List<Map<String, Map<String, String>>> {
        // Example: a set with index 0, reps 10.0 and weight 20.0 under REPS_W_WEIGHT becomes {"1":
        // {"value": "10.0", "weight": "20.0"}}. Under any other metric it becomes {"1": {"value":
        // "10.0"}}.
        return localValues.map {
            val map = mutableMapOf<String, String>()
            map["value"] = it.reps.toString()
            if (viewModel.metricType() == MetricType.REPS_W_WEIGHT.value)
                map["weight"] = it.weight.toString()
            return@map mapOf("${it.index + 1}" to map)
        }
    }

    private fun setupListener() {
        requireView().findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
            val updateItem = mutableListOf<SetInstruction>()
            // The data is built at click time, so it includes every edit and swipe made so far.
            workoutViewModel.updateExerciseReps(getRepsData(), viewModel.exerciseId())
            activity?.onBackPressed()
        }
    }

    override fun onClick(view: View?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_workout_exercise_edit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.ivBack)
            .setOnClickListener { activity?.onBackPressed() }

    }

    override fun onCellAdded() {
        // The new index is one past the highest existing index, not the list size, so indices stay
        // unique after deletions. For example, indices 0, 1 and 3 give 4, and an empty list gives
        // 0.
        val index = localValues.fold(0) { acc, it -> maxOf(acc, it.index + 1) }
        // A new set copies every field of the last row except the index.
        val cell = if (localValues.isNotEmpty()) {
            SetInstruction(
                index,
                localValues.last().setCount,
                localValues.last().repsType,
                localValues.last().reps,
                localValues.last().repsList,
                localValues.last().weightType,
                localValues.last().weight,
                localValues.last().weightList,
                localValues.last().notes
            )
        } else {
            // With no rows yet, the set is filled from view model defaults, and the default weight
            // is divided by 10.0 (250 becomes 25.0).
            SetInstruction(
                index,
                0,
                SetTargetMode.PERSET.value,
                viewModel.defaultReps(),
                viewModel.defaultRepsList(),
                selectedExercise.weight_type,
                viewModel.defaultWeight() / 10.0,
                viewModel.defaultWeightList(),
                viewModel.metricType()
            )
        }
        localValues.add(cell)
        repsEditAdapter.updateList(localValues)
    }

    override fun onCellDeleted(cell: SetInstruction) {
    }

    override fun onCellRepCountChanged(repCount: Double, cell: SetInstruction) {
        // The match is by the index field, not list position, because positions shift after swipe
        // deletes. If no set matches, nothing changes.
        val updateRepsItem = localValues.find { it.index == cell.index }
        updateRepsItem?.let {
            it.reps = repCount
        }

    }

    override fun onCellWeightCountChanged(newCount: String, cell: SetInstruction) {
        val updateRepsItem = localValues.find { it.index == cell.index }
        updateRepsItem?.let {
            it.weight = newCount.toDouble()
        }
    }

    override fun onError(message: String) {
        showToast(message)
    }

    override fun onExerciseDataLoaded(list: List<Cell>, data: ExerciseDetailData) {
        // The adapter starts empty and is filled further down once localValues is set.
        repsEditAdapter = UserRepsEditAdapter(mutableListOf(), this)
        requireView().findViewById<RecyclerView>(R.id.tvUserReps).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = repsEditAdapter
        }
        val swipeHandler = object : SwipeToDeleteCallback(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.adapterPosition
                // An out-of-range position, such as NO_POSITION (-1), only redraws the list so the
                // swiped row springs back.
                if (position !in localValues.indices) {
                    repsEditAdapter.updateList(localValues)
                    return
                }
                // Removing by position relies on the adapter rows being in the same order as
                // localValues.
                localValues.removeAt(position)
                repsEditAdapter.updateList(localValues)
            }
        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.tvUserReps))

        // This assumes every loaded Cell is a SetInstruction. localValues and the adapter now work
        // on the same list object.
        localValues = list as MutableList<SetInstruction>

        repsEditAdapter.updateList(list)
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = data.type

        // The save button is wired only after data arrives, so before that it does nothing.
        setupListener()
    }

}
