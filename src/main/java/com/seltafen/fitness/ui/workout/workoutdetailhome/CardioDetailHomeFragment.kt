/*
 * Shows a cardio workout's details for a week document and lets the user start or resume it, mark
 * it complete, or leave. newInstance stores the week document reference and the display date as
 * arguments. viewInitialization binds the views and the click, scroll and back-stack listeners.
 * onGetWorkoutDetailResponse fills the list and labels the start button from the view model's
 * progress. The start path and the mark-complete path both open their screen in the
 * workout_details container through navigateTo.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.seltafen.base.core.BaseActivity
import app.util.ScreenUtils
import com.seltafen.base.navigation.FragmentNavigator
import app.fitness.googlefit.AppLogger
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.workout.LiveCardioFragment
import com.seltafen.fitness.ui.workout.WorkoutDetailActivity
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.WorkoutDetailAdapter
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.OnTabSelectListener
import com.seltafen.fitness.ui.workout.workoutmarkcomplete.WorkoutMarkCompleteFragment
import app.res.ids.icons.WorkoutType
import app.exercise.cell.FinishCell
import app.workout.exercise.ui.WeekDetailFragmentBase
import com.pdora.app.R

class CardioDetailHomeFragment : WeekDetailFragmentBase(),
    WorkoutDetailAdapter.ButtonClickListener, View.OnClickListener, FragmentNavigator,
    OnTabSelectListener {
    private lateinit var btStartWorkoutButton: Button
    private lateinit var rvWorkoutDetail: RecyclerView
    private lateinit var tbWorkoutToolbar: Toolbar
    /**
     * This is kept so onDestroyView can remove the exact listener instance that viewInitialization
     * registered.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_workout_cardio_detail_home
    }

    override fun viewInitialization(view: View) {
        rvWorkoutDetail = view.findViewById(R.id.rvWorkoutDetail)
        tbWorkoutToolbar = view.findViewById(R.id.tbWorkoutDetail)
        btStartWorkoutButton = view.findViewById(R.id.button)

        btStartWorkoutButton.text = getString(R.string.restart_exercise_text)
        requireView().findViewById<TextView>(ViewIds.tvDateText).apply {
            // The date string is the "selectedDate" argument written by newInstance. If the
            // argument is missing, the text is null and nothing is shown.
            text = arguments?.getString("selectedDate")
        }
        btStartWorkoutButton.setOnClickListener(this)
        rvWorkoutDetail.addOnScrollListener(scrollListener)
        requireView().findViewById<AppCompatImageView>(ViewIds.ivBackButton)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ViewIds.ivMarkComplete)
            .setOnClickListener(this)
        setToolbarOptionMenu()
        // The listener is registered on the activity's fragment manager, so it outlives this view
        // unless it is removed. Without the removal in onDestroyView, each view recreation would
        // add another copy.
        activity?.supportFragmentManager?.apply {
            backStackListener = object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    // When the activity's back stack becomes empty, the keyboard is hidden (only
                    // if the host is a WorkoutDetailActivity) and this fragment's status and
                    // navigation bars are set up again.
                    if (backStackEntryCount == 0) {
                        (activity as? WorkoutDetailActivity)?.apply {
                            ScreenUtils.hideKeyboard(this)
                        }
                        this@CardioDetailHomeFragment.initStatusAndNavigationBar()
                    }
                }
            }
            addOnBackStackChangedListener(backStackListener!!)
        }
    }

    /**
     * Keeps the toolbar flat while the list sits at its top and raises it to elevation 15
     * otherwise. canScrollVertically(-1) is false only when nothing remains above. The check is
     * skipped below API 21, where View.elevation does not exist.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!recyclerView.canScrollVertically(-1)) {
                    tbWorkoutToolbar.elevation = 0f
                } else {
                    tbWorkoutToolbar.elevation = 15f
                }
            }
        }
    }

    companion object {
        fun newInstance(
            docReference: String,
            selectedDate: String
        ): CardioDetailHomeFragment {
            val fragment = CardioDetailHomeFragment()
            val bundle = Bundle()
            bundle.putString("weekDocReference", docReference)
            bundle.putString("selectedDate", selectedDate)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCardio = true
    }


    override fun onGetWorkoutDetailResponse(list: List<Cell>) {
        // The loader is hidden once cells arrive, and each response builds a new adapter and
        // layout manager.
        requireView().findViewById<ProgressBar>(ViewIds.pbLoader).visibility =
            View.GONE
        val adapter =
            WorkoutDetailAdapter(
                list,
                this,
                this
            )
        rvWorkoutDetail.layoutManager = LinearLayoutManager(
            activity,
            RecyclerView.VERTICAL,
            false
        )
        rvWorkoutDetail.adapter = adapter
        btStartWorkoutButton.visibility = View.VISIBLE

        // Progress is compared exactly: 0.0 gives the start label, 100.0 the restart label, and
        // any other value, such as 42.5 or 99.99, the resume label.
        btStartWorkoutButton.text =
            when (viewModel.getProgress()) {
                0.0 -> getString(R.string.start_cardio_text)
                100.0 -> getString(R.string.restart_cardio_text)
                else -> getString(R.string.resume_cardio_text)
            }
    }

    override fun onCellClick(cell: Cell?) {
        // Only a FinishCell reacts, by closing the host activity. Clicks on any other cell type
        // are ignored.
        when (cell) {
            is FinishCell -> {
                activity?.finish()
            }
        }
    }

    override fun onError(message: String) {
        showToast(message)
    }

    private fun markAsComplete() {
        // Navigation happens only when the "weekDocReference" argument is present. Otherwise the
        // call does nothing.
        requireArguments().getString("weekDocReference")?.apply {
            this@CardioDetailHomeFragment.navigateTo(
                requireActivity() as BaseActivity<*>,
                WorkoutMarkCompleteFragment.newInstance(
                    this,
                    WorkoutType.CARDIO.value
                ),
                R.id.workout_details,
                true,
                true,
                withAnim = true
            )
        }
    }

    private fun setToolbarOptionMenu() {
        tbWorkoutToolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.itemId == R.id.mark_complete) {
                    markAsComplete()
                }
                return true
            }
        })
    }

    /***
     * Start the live cardio fragment.
     * */
    private fun startCardioProgress() {
        // AppLogger.subscribeRecording is called with the activity each time before the live
        // cardio screen is opened.
        AppLogger.subscribeRecording(requireActivity())
        // The live screen receives the week reference, or an empty string if the argument is
        // missing, plus the selected index and workout index the view model currently holds.
        this@CardioDetailHomeFragment.navigateTo(
            requireActivity() as BaseActivity<*>,
            LiveCardioFragment.newInstance(
                requireArguments().getString("weekDocReference", ""),
                viewModel.getSelectedIndex(), viewModel.getWorkoutIndex()
            ),
            R.id.workout_details,
            true,
            true,
            withAnim = true
        )
    }

    override fun onClick(view: View?) {
        // Dispatches by view id. The start button opens the live cardio screen, the back icon
        // finishes the activity, and the mark-complete icon uses the same path as the toolbar menu
        // item.
        when (view?.id) {
            btStartWorkoutButton.id -> {
                startCardioProgress()
            }
            requireView().findViewById<ImageView>(ViewIds.ivBackButton).id -> activity?.finish()
            requireView().findViewById<ImageView>(ViewIds.ivMarkComplete).id -> markAsComplete()
        }
    }

    override fun onDestroyView() {
        // Removing the listener first stops the activity's fragment manager from calling back into
        // this fragment after its view is gone.
        backStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }

    override fun onTabSelected(position: Int) {

    }
}
