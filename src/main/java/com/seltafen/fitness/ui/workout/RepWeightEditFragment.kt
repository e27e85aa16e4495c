/*
 * Shows a screen for editing one exercise's sets within a week's workout. The companion factory
 * puts the week reference and several indices into the arguments bundle. viewInitialization reads
 * them back, asks the view model for that week's data, and observes its LiveData: cell states go
 * to RepWeightEditAdapter and the exercise name goes to the header. The adapter calls back into
 * this fragment to add a set or save, and both calls are passed on to the view model.
 */
package com.seltafen.fitness.ui.workout

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.base.BaseViewModelFragment
import app.measure.ui.tracking.OnSaveListener
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.OnAddSetClickListener
import com.pdora.app.R
import org.koin.android.ext.android.inject

class RepWeightEditFragment : BaseViewModelFragment<RepWeightEditViewModel>(),
        OnAddSetClickListener, OnSaveListener {
    override val viewModel: RepWeightEditViewModel by inject()
    override fun getLayoutRes(): Int = R.layout.fragment_rep_weight_edit

    companion object {
        private const val DAY_INDEX = "dayIndex"
        private const val WORKOUT_INDEX = "workoutIndex"
        private const val WEEK_DOC_REFERENCE = "weekDocReference"
        private const val SELECTED_EXERCISE = "selected_exercise"
        private const val SELECTED_GROUP_INDEX = "selected_group_index"
        /**
         * groupIndex is stored under WORKOUT_INDEX and selectedGroupIndex under
         * SELECTED_GROUP_INDEX, so callers must pass them in that order. The keys must match the
         * ones read in viewInitialization.
         */
        fun instance(weekReference: String, dayIndex: Int, groupIndex: Int, selectedExercise: String, selectedGroupIndex: Int): RepWeightEditFragment {
            val fragment = RepWeightEditFragment()
            val bundle = Bundle()
            bundle.putString(WEEK_DOC_REFERENCE, weekReference)
            bundle.putInt(DAY_INDEX, dayIndex)
            bundle.putInt(WORKOUT_INDEX, groupIndex)
            bundle.putString(SELECTED_EXERCISE, selectedExercise)
            bundle.putInt(SELECTED_GROUP_INDEX, selectedGroupIndex)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in viewInitialization, so onAddSet and onSave throw if a callback arrives before
     * the view is set up.
     */
    private lateinit var repWeightViewModel: RepWeightEditViewModel
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)


        // The list scrolls vertically and is not reversed. The adapter receives this fragment
        // twice, once as the add-set listener and once as the save listener.
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val adapter = RepWeightEditAdapter(this, this)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        requireView().findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        // The view model is scoped to this fragment's ViewModelStore, so it outlives view
        // recreation but not the removal of the fragment.
        repWeightViewModel = ViewModelProvider(this).get(RepWeightEditViewModel::class.java)
        arguments?.let { bundle ->

            val reference = bundle.getString(WEEK_DOC_REFERENCE)
            // getInt returns 0 for a missing key, so absent indices select day 0, workout 0 and
            // group 0.
            val dayIndex = bundle.getInt(DAY_INDEX)
            val workoutIndex = bundle.getInt(WORKOUT_INDEX)
            val selectedExercise = bundle.getString(SELECTED_EXERCISE)
            val groupIndex = bundle.getInt(SELECTED_GROUP_INDEX)
            // Without a week reference, nothing is requested or observed, and the adapter never
            // receives an update.
            reference?.let {
                // Observed only so that these sources stay active
                repWeightViewModel.getWeekWrap(it, dayIndex, workoutIndex, selectedExercise ?: "", groupIndex).observe(viewLifecycleOwner, {


                })
                repWeightViewModel.dayMediatorLiveData.observe(viewLifecycleOwner, {
                })
                repWeightViewModel.dayWiseLiveData.observe(viewLifecycleOwner, {

                })
                // This is the only observer that feeds the list, so every emission of cell states
                // is pushed to the adapter.
                repWeightViewModel.stateCellsLiveData.observe(viewLifecycleOwner, {
                    adapter.update(it)
                })
                repWeightViewModel.exerciseNameLiveData.observe(viewLifecycleOwner, {
                    // Observers tied to viewLifecycleOwner run only while the view exists, so
                    // requireView does not throw here.
                    val tvExerciseName = requireView().findViewById<AppCompatTextView>(ViewIds.tvExerciseName)
                    tvExerciseName.text = it
                })
            }

        }
    }

    override fun onAddSet() {
        repWeightViewModel.onAddSet()
    }

    override fun onSave() {
        // Saving is requested before the back stack is popped, while this screen and its view
        // model are still alive.
        repWeightViewModel.save()
        activity?.supportFragmentManager?.popBackStack()
    }
}
