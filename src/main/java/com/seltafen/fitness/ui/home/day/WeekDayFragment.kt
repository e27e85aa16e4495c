/*
 * Shows one day of a weekly plan as a list of cells and opens the matching detail screen when a
 * cell is tapped. Setup reads the day index, week id and plan-details flag from the arguments and
 * measures the screen width. It then either wires the adapter, observes the view model and
 * requests the week load, or shows a plan-not-available view. The view model's item stream drives
 * the progress, retry and list visibility, while its day statuses are pushed into the
 * activity-shared HomeViewModel under this day's index. A retry click reloads the week, and an
 * EmptyEvent delivered on the main thread rebuilds the items.
 */
package com.seltafen.fitness.ui.home.day

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.data.EmptyEvent
import app.data.Event
import app.data.Resource
import com.seltafen.base.navigation.FragmentNavigator
import app.fitness.googlefit.AppLogger
import app.home.ui.EventBusFragment
import app.home.cells.ActivitiesCell
import app.home.cells.NutritionCell
import app.home.cells.SessionHomeCell
import app.home.cells.WaterCell
import app.home.cells.WorkoutCell
import app.home.cells.formatTimestamp
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitness.apointment.activities.VideoCallActivity
import com.seltafen.fitness.nutrition.activities.NutritionDayActivity
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.home.activities.CellListAdapter
import com.seltafen.fitness.ui.waterdetail.WaterDetailActivity
import com.seltafen.fitness.ui.workout.WorkoutDetailActivity
import com.seltafen.home.viewmodel.HomeViewModel
import com.pdora.app.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WeekDayFragment : EventBusFragment(), FragmentNavigator, CellListAdapter.CellClickListener,
    View.OnClickListener {
    /**
     * Pixel width of the display, measured in viewInitialization and passed to both loadWeek
     * calls; it stays 0 until then.
     */
    private var screenWidth: Int = 0
    /**
     * The pager position this fragment was created for, read from the "index" argument; it is used
     * for loading and as the key for setSelectedBookings.
     */
    private var dayIndex: Int = 0

    private lateinit var adapter: CellListAdapter

    private val weekViewModel: HomeViewModel by sharedViewModel()

    /**
     * When this is empty, loadWeek hides the list instead of requesting data.
     */
    private var weekId: String = ""

    /**
     * When false, no adapter or observers are set up and only the plan-not-available view is
     * shown.
     */
    private var showPlanDetails = true

    companion object {

        /**
         * The argument keys written here must match the ones read in readArguments.
         */
        fun newInstance(weekId: String, index: Int, showPlanDetails: Boolean): WeekDayFragment {

            val fragment = WeekDayFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            bundle.putString("weekId", weekId)
            bundle.putBoolean("show_plan_details", showPlanDetails)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each branch builds its extras from the view model's current selection; a cell type not
     * listed here matches no branch, so the tap does nothing.
     */
    override fun onCellClick(cell: Cell) {
        when (cell) {
            is WorkoutCell -> activity?.let {
                val intent = Intent(it, WorkoutDetailActivity::class.java)
                intent.putExtra("dayIndex", viewModel.getSelectedDayIndex())
                intent.putExtra("workoutIndex", viewModel.indexOfWorkout(cell.workout.workout?.id))
                intent.putExtra("weekDocReference", viewModel.weekPlanRef?.getPath())
                // The workout screen gets the date as DateHelper's formatted string, while the
                // nutrition branch sends currentDateKey() and the water branch sends the raw
                // selectedDate value.
                intent.putExtra("selectedDate", DateHelper.formatDate(viewModel.selectedDate))
                intent.putExtra("dayId", viewModel.dailyId())
                intent.putExtra("workoutId", cell.workout.workout?.id)
                intent.putExtra("workout_type", cell.workout.workout?.type)
                startActivity(intent)
                activity?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }

            is NutritionCell -> {
                activity?.let {
                    activity?.let {
                        val intent = Intent(it, NutritionDayActivity::class.java)
                        intent.putExtra("dayIndex", viewModel.getSelectedDayIndex())
                        intent.putExtra(
                            "nutritionIndex",
                            viewModel.indexOfMeal(cell.meals?.meals?.id)
                        )
                        intent.putExtra("weekDocReference", viewModel.weekPlanRef?.getPath())
                        intent.putExtra("dayId", viewModel.dailyId())
                        intent.putExtra("nutritionId", cell.meals?.meals?.id)
                        intent.putExtra("selectedDate", viewModel.currentDateKey())
                        it.startActivity(intent)
                    }
                    // The transition is applied after the start call so that it replaces the
                    // default animation for this launch.
                    activity?.overridePendingTransition(
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left
                    )
                }
            }

            is WaterCell -> activity?.let {
                WaterDetailActivity()
                val start = Intent(it, WaterDetailActivity::class.java).apply {
                    putExtra("selectedDate", viewModel.selectedDate)
                    putExtra("weekId", weekId)
                }
                startActivity(start)
                activity?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }

            is ActivitiesCell -> {
                // This needs a parent fragment, and without one the tap does nothing; permissions
                // are requested against the parent's host activity.
                parentFragment?.let {
                    AppLogger.requestPermissions(it.requireActivity())
                }
            }

            is SessionHomeCell -> {
                // This uses requireContext, so a tap while detached throws, unlike the
                // activity?.let branches, which skip.
                val intent = Intent(requireContext(), VideoCallActivity::class.java).apply {
                    putExtra("key_meeting_date", cell.formatTimestamp())
                }
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Retries with the same week, day and width that the initial load used.
            R.id.btn_retry -> viewModel.loadWeek(weekId, dayIndex, screenWidth)
        }
    }

    /**
     * Only EmptyEvent is handled, by asking the view model to rebuild its items; other event types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveFitnessEvent(event: Event) {
        when (event) {
            is EmptyEvent -> viewModel.rebuildItems()
        }
    }

    override fun getLayoutRes() = R.layout.fragment_home

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        // readArguments must run before setupContent, which branches on showPlanDetails and loads
        // with weekId and dayIndex.
        readArguments()
        (requireActivity() as HomeActivity).showFragmentContainer()
        // The width is measured before setupContent so that the first loadWeek call gets the real
        // value instead of 0.
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels

        // The spinner stays visible until the items observer receives its first value and hides
        // it.
        view.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        view.findViewById<View>(R.id.btn_retry).setOnClickListener(this)

        setupContent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private fun loadWeek() {
        if (weekId.isNotEmpty()) {
            viewModel.loadWeek(weekId, dayIndex, screenWidth)
            requireView().findViewById<RecyclerView>(R.id.rv_home).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_home).visibility = View.GONE
        }
    }

    /**
     * This must run before observeData, because the items observer calls setData on the lateinit
     * adapter, which would throw if it were unset.
     */
    fun setupRecyclerView() {
        adapter =
            CellListAdapter(
                cellListener = this
            )

        requireView().findViewById<RecyclerView>(R.id.rv_home).layoutManager = LinearLayoutManager(
            activity, RecyclerView.VERTICAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.rv_home).adapter = adapter
    }

    /**
     * Without arguments the defaults stay in place: day 0, an empty week id (so no load) and plan
     * details shown.
     */
    fun readArguments() {
        arguments?.let {
            dayIndex = it.getInt("index", 0)
            weekId = it.getString("weekId", "")
            showPlanDetails = it.getBoolean("show_plan_details", true)
        }
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun observeData() {
        viewModel.getItemsLiveData().observe(
            viewLifecycleOwner,
            object : Observer<Resource<List<Cell>>> {
                override fun onChanged(t: Resource<List<Cell>>) {
                    requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility =
                        View.GONE
                    // Retry is shown both for a failed result and for a successful one with null
                    // data, and in either case the list is hidden.
                    requireView().findViewById<View>(R.id.btn_retry).visibility =
                        if (t.isSuccessful && t.data != null) View.GONE else View.VISIBLE
                    if (t.isSuccessful && t.data != null) {
                        requireView().findViewById<RecyclerView>(R.id.rv_home).visibility =
                            View.VISIBLE
                        // The list is copied before it goes to the adapter, so later changes to
                        // the view model's list don't reach it.
                        adapter.setData((t.data as List<Cell>).toList())
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rv_home).visibility =
                            View.GONE
                    }
                }
            }
        )

        viewModel.getDayStatuses().observe(
            viewLifecycleOwner,
            object : Observer<List<Int>> {
                override fun onChanged(t: List<Int>) {
                    // The statuses are copied and stored in the shared HomeViewModel under this
                    // fragment's dayIndex.
                    weekViewModel.setSelectedBookings(dayIndex, t.toList())
                }
            })
    }

    /**
     * The order matters: the adapter comes first, then the observers, then the load request, so
     * the first emission finds both ready.
     */
    private fun setupContent() {
        if (showPlanDetails) {
            setupRecyclerView()
            observeData()
            loadWeek()
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            requireView().findViewById<View>(R.id.include_plan_not_available).visibility = View.VISIBLE
        }
    }
}
