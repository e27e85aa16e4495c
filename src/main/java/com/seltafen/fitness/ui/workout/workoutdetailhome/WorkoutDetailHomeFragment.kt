/*
 * Shows one workout's detail list for a selected date, filling a RecyclerView from cells delivered
 * to onGetWorkoutDetailResponse by the base class. Cell taps, the start button and the toolbar
 * menu each put another screen into the workout_details container through replaceFragment, while
 * the back arrow finishes the activity. The start button picks its screen from the workout's
 * groups and single-video flag. A back stack listener registered in viewInitialization and removed
 * in onDestroy restores the status and navigation bars once every pushed screen has been popped.
 * The list callback uses the lateinit adapter set in onViewCreated, so it must not run before the
 * view exists.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.fitness.ui.workout.LiveWorkoutFragment
import com.seltafen.fitness.ui.workout.RepWeightEditFragment
import com.seltafen.fitness.ui.workout.SingleVideoFragment
import com.seltafen.fitness.ui.workout.WorkoutDetailActivity
import com.seltafen.fitness.ui.workout.exercisedetail.ExerciseDetailFragment
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.WorkoutDetailAdapter
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.OnTabSelectListener
import com.seltafen.fitness.ui.workout.workoutmarkcomplete.WorkoutMarkCompleteFragment
import com.google.firebase.firestore.DocumentReference
import com.pdora.app.R
import app.adapter.item.Cell
import app.exercise.cell.ExerciseCell
import app.exercise.cell.ExerciseHistoryCell
import app.exercise.cell.FinishCell
import app.util.ScreenUtils
import app.workout.exercise.ui.WeekDetailFragmentBase
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.core.BaseActivity
import app.fitness.googlefit.AppLogger
import app.res.ids.icons.WorkoutType
import kotlinx.android.synthetic.main.fragment_workout_detail_home.*

class WorkoutDetailHomeFragment : WeekDetailFragmentBase(),
    WorkoutDetailAdapter.ButtonClickListener,
    View.OnClickListener, FragmentNavigator,
    OnTabSelectListener {

    // Created empty in onViewCreated; each detail response replaces its contents through
    // updateList.
    lateinit var rvAdapter: WorkoutDetailAdapter
    private lateinit var btStartWorkoutButton: Button
    private lateinit var tbWorkoutToolbar: Toolbar

    // Runs on every back stack change but acts only when the count reaches 0, meaning this
    // fragment is on top again; the keyboard is hidden only when the host is
    // WorkoutDetailActivity.
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        if (activity?.supportFragmentManager?.backStackEntryCount == 0) {
            (activity as? WorkoutDetailActivity)?.let {
                ScreenUtils.hideKeyboard(it)
            }
            initStatusAndNavigationBar()
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // canScrollVertically(-1) is false only when the list is at its very top, so the
            // toolbar is flat there and gets a 15f shadow as soon as any row has scrolled under
            // it.
            if (!recyclerView.canScrollVertically(-1)) {
                tbWorkoutToolbar.elevation = 0f
            } else {
                tbWorkoutToolbar.elevation = 15f
            }
        }
    }

    companion object {

        /**
         * selectedDate is shown in tvDateText; weekDocReference is read again for the single
         * video, live workout and mark complete screens.
         */
        fun newInstance(docReference: String, selectedDate: String) =
            WorkoutDetailHomeFragment().apply {
                arguments = Bundle().apply {
                    putString("weekDocReference", docReference)
                    putString("selectedDate", selectedDate)
                }
            }
    }

    override fun getLayoutRes(): Int
        = R.layout.fragment_workout_detail_home

    override fun viewInitialization(view: View) {
        tbWorkoutToolbar = view.findViewById(R.id.tbWorkoutDetail)
        btStartWorkoutButton = view.findViewById(R.id.button)
        // Placeholder label until the detail response sets the text from the workout progress.
        btStartWorkoutButton.text = getString(R.string.restart_exercise_text)

        // A missing argument gives null, which leaves the date text empty.
        tvDateText.text = arguments?.getString("selectedDate")
        btStartWorkoutButton.setOnClickListener(this)
        rvWorkoutDetail.addOnScrollListener(scrollListener)

        ivBackButton.setOnClickListener(this)

        // Toolbar menu click opens the mark complete screen
        setToolbarOptionMenu()

        // Reset the status and navigation bars once the back stack is empty
        val supportFragmentManager = activity?.supportFragmentManager
        // The listener is a single field instance, so removing it first keeps exactly one
        // registration if viewInitialization runs again for a recreated view.
        supportFragmentManager?.removeOnBackStackChangedListener(backStackListener)
        supportFragmentManager?.addOnBackStackChangedListener(backStackListener)
    }

    override fun onDestroy() {
        // Pairs with the registration in viewInitialization so the activity's fragment manager no
        // longer calls back into this fragment.
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(backStackListener)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment serves as both the cell click listener and the tab select listener.
        rvAdapter = WorkoutDetailAdapter(emptyList(), this, this)
        rvWorkoutDetail.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvWorkoutDetail.adapter = rvAdapter
    }

    override fun onGetWorkoutDetailResponse(list: List<Cell>) {
        pbLoader.visibility = View.GONE
        rvAdapter.updateList(list)
        // isSingleVideo is nullable, so null counts as not single video.
        if (viewModel.getWorkout().isSingleVideo == true) {
            rvWorkoutDetail.clipToPadding = false
            // clipToPadding off lets rows draw inside the extra bottom padding while scrolling
            // instead of being cut at its edge.
            rvWorkoutDetail.setPadding(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.dimen_80))
        }
        btStartWorkoutButton.visibility = View.VISIBLE
        // Exact comparisons: progress 0.0 shows start, 100.0 shows restart, and any other value,
        // such as 42.5, shows resume.
        btStartWorkoutButton.text = when (viewModel.getProgress()) {
            0.0 -> getString(R.string.start_exercise_text)
            100.0 -> getString(R.string.restart_exercise_text)
            else -> getString(R.string.resume_exercise_text)
        }
    }

    override fun onError(message: String) {
        showToast(message)
    }

    // A null cell or any other cell type does nothing.
    override fun onCellClick(cell: Cell?) {
        when (cell) {
            is FinishCell -> {
                activity?.finish()
            }
            is ExerciseCell -> startExerciseDetail(cell.ref)
            is ExerciseHistoryCell -> startEditDetails(cell.exerciseRef, cell.sets)
        }
    }

    override fun onClick(v: View?) {
        // A null view matches neither id and is ignored.
        when (v?.id) {
            btStartWorkoutButton.id -> {
                startWorkoutProgress()
            }
            ivBackButton.id -> {
                activity?.finish()
            }
        }
    }

    override fun onTabSelected(position: Int) {

        // Positions other than the two known tabs are ignored.
        if (position == OnTabSelectListener.EXERCISES) {
            viewModel.showExerciseList()
        } else if (position == OnTabSelectListener.REP_N_WEIGHT) {
            viewModel.showSetList()
        }
    }

    private fun startExerciseDetail(exerciseRef: DocumentReference) {
        replaceFragment(
            requireActivity() as BaseActivity<*>,
            ExerciseDetailFragment.newInstance(
                exerciseRef
            ),
            R.id.workout_details,
            true,
            true,
            withAnimation = true
        )
    }

    private fun startEditDetails(exerciseRef: DocumentReference, sets: Int) {
        // A null week document path is passed on as an empty string.
        replaceFragment(
            requireActivity() as BaseActivity<*>,
            RepWeightEditFragment.instance(viewModel.getWeekDocPath() ?: "", viewModel.getSelectedIndex(), viewModel.getWorkoutIndex(),exerciseRef.path,sets),
            R.id.workout_details,
            true,
            true,
            withAnimation = true
        )
    }

    /**
     * Opens the live workout screen.
     * A workout without exercise groups opens the single video screen when it is a single video workout,
     * otherwise a message is displayed indicating that no exercises were found.
     */
    private fun startWorkoutProgress() {

        // Called before any branch, so recording is subscribed even when the no-exercise toast is
        // all that follows.
        requireActivity().apply {
            AppLogger.subscribeRecording(this)
        }

        // Only a non-null, empty group list matches here; a null WOGroups gives null, which is not
        // equal to 0, so it falls through to the live workout screen.
        if (viewModel.getWorkout().WOGroups?.size == 0) {
            if(viewModel.getWorkout().isSingleVideo == true) {
                replaceFragment(
                    requireActivity() as BaseActivity<*>,
                    SingleVideoFragment.newInstance(
                        requireArguments().getString(
                            "weekDocReference",
                            ""
                        ),
                        viewModel.getSelectedIndex(),
                        viewModel.getWorkoutIndex()
                    ),
                    R.id.workout_details,
                    true,
                    true,
                    withAnimation = true
                )
            } else {
                showToast(getString(R.string.no_exercise_found))
            }

        } else {
            replaceFragment(
                requireActivity() as BaseActivity<*>,
                LiveWorkoutFragment.newInstance(
                    requireArguments().getString(
                        "weekDocReference",
                        ""
                    ),
                    viewModel.getSelectedIndex(),
                    viewModel.getWorkoutIndex()
                ),
                R.id.workout_details,
                true,
                true,
                withAnimation = true
            )
        }
    }

    private fun setToolbarOptionMenu() {
        // Each tap on the toolbar menu icon opens the mark complete screen.
        ivToolbarMenu.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                markAsComplete()
            }

        })
    }

    private fun markAsComplete() {
        // If the week reference argument is absent, the tap does nothing.
        val weekDocReference = requireArguments().getString("weekDocReference")
        weekDocReference?.let {
            replaceFragment(
                requireActivity() as BaseActivity<*>,
                WorkoutMarkCompleteFragment.newInstance(it, WorkoutType.WORKOUT.value),
                R.id.workout_details,
                true,
                true,
                withAnimation = true
            )
        }
    }
}
