/*
 * Shows a scrolling list of workout cells and a header that describes whichever cell is focused,
 * both driven by a LiveWorkoutViewModel scoped to the parent fragment. Each new cell list from the
 * view model fills the header from the focused exercise or rest cell, smooth-scrolls the list to
 * that cell, and then goes to the adapter. Both timer streams write formatted time into the same
 * duration text, and pause events redraw the header from the active cell. Tapping a cell either
 * pauses the workout and opens a logging screen, or jumps the workout to that cell. liveViewModel
 * is only assigned in viewInitialization, so viewModel cannot be read before then.
 */
package com.seltafen.fitness.ui.workout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.core.base.BaseViewModelFragment
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import app.core.prefs.AppPreferences
import com.seltafen.base.utils.TimeFormatter
import com.seltafen.base.utils.ViewUtils
import com.seltafen.fitbud.data.WorkoutSetType
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import org.koin.android.ext.android.getKoin

class ExPickerFragment : BaseViewModelFragment<LiveWorkoutViewModel>(), CellSelectListener {
    companion object {
        fun newInstance() = ExPickerFragment()
    }

    // Scrolls the target item until its bottom edge reaches the top of the list, tucking it under the header.
    class HeaderHideSmoothScroller(context: Context) :
        LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Ignores the box and snap preference and returns minus the view's bottom edge; for
            // viewStart 300 and viewEnd 400 it returns -300 - 100 = -400, which moves the content
            // up until the item's bottom sits at offset 0.
            return -viewStart - (viewEnd - viewStart)
        }
    }

    lateinit var liveViewModel: LiveWorkoutViewModel

    private fun scrollToIndex(position: Int) {
        // The cast below relies on the LinearLayoutManager installed in viewInitialization; any
        // other layout manager would make it throw.
        val scroller = HeaderHideSmoothScroller(requireView().findViewById<RecyclerView>(ViewIds.recyclerView).context)
        scroller.targetPosition = position
        (requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager as LinearLayoutManager)
            .startSmoothScroll(scroller)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fills the header for an exercise cell; it has to re-show the views that setRestCell hides,
     * because both methods share the same header views.
     */
    private fun setFocusedExercise(cell: ExerciseCell) {
        requireView().findViewById<TextView>(ViewIds.tvName).text =
            cell.exerciseWrap?.model?.name ?: "--"

        requireView().findViewById<TextView>(ViewIds.tvSetName).apply {
            ViewUtils.setVisibility(true, this, requireView().findViewById<TextView>(ViewIds.tvSetValueText), requireView().findViewById<View>(ViewIds.detailView))
        }

        // Duration-based cells get no count or notation views.
        val hasWorkSet = !cell.isDuration()

        ViewUtils.setVisibility(
            hasWorkSet,
            requireView().findViewById<TextView>(ViewIds.primaryCount),
            requireView().findViewById<TextView>(ViewIds.primaryNotation),
            requireView().findViewById<TextView>(ViewIds.secondaryCount),
            requireView().findViewById<TextView>(ViewIds.secondaryNotation)
        )

        // The timer text shows only for duration cells, and only when showVideo is on.
        ViewUtils.setVisibility(
            cell.isDuration() && viewModel.showVideo,
            requireView().findViewById<TextView>(ViewIds.tvDuration)
        )

        val setNameStub = getString(R.string.set_text_default)
        // A set type is shown only when it is non-null and its lowercase form differs from
        // WorkoutSetType.DEFAULT.value; for example a type "drop" gives "Drop " plus the stub,
        // while a null or default type gives the stub alone.
        val setType = if (cell.group.type != null &&
            cell.group.type?.toLowerCase()?.equals(WorkoutSetType.DEFAULT.value) == false
        )
            cell.group.type
        else ""
        requireView().findViewById<TextView>(ViewIds.tvSetName).text =
            if (!setType.isNullOrEmpty()) "${setType.capitalize()} $setNameStub" else setNameStub
        // For example, currentSet 2 with 4 sets gives "2 / 4".
        requireView().findViewById<TextView>(ViewIds.tvSetValueText).text =
            ("${cell.currentSet} / " + cell.group.sets)

        if (viewModel.showVideo) {
            requireView().findViewById<TextView>(ViewIds.primaryCount).apply {
                text = cell.primaryText()
            }

            requireView().findViewById<TextView>(ViewIds.primaryNotation).apply {
                // Every "per" substring becomes "/", so "Seconds per side" becomes "seconds /
                // side".
                text = cell.secondaryText().toLowerCase()
                    .replace("per", "/")
            }

            requireView().findViewById<TextView>(ViewIds.secondaryCount).apply {
                val wt = cell.primaryWt()
                // An empty weight text hides the second count and notation, overriding the
                // visibility chosen from hasWorkSet above.
                val isVisible = wt.isNotEmpty()
                ViewUtils.setVisibility(isVisible, this, requireView().findViewById<TextView>(ViewIds.secondaryNotation))
                text = wt
            }

            requireView().findViewById<TextView>(ViewIds.secondaryNotation).apply {
                text = cell.secondaryWt()
            }
        } else {
            // Without showVideo all four count views are hidden, whatever hasWorkSet decided.
            ViewUtils.setVisibility(
                false,
                requireView().findViewById<TextView>(ViewIds.primaryCount),
                requireView().findViewById<TextView>(ViewIds.primaryNotation),
                requireView().findViewById<TextView>(ViewIds.secondaryCount),
                requireView().findViewById<TextView>(ViewIds.secondaryNotation)
            )
        }
        // The header keeps the cell it last showed as its tag.
        requireView().findViewById<ViewGroup>(ViewIds.exHeader).tag = cell
    }

    /**
     * Leaves only the title visible; setFocusedExercise must re-show anything it needs.
     */
    private fun setRestCell(cell: RestCell) {
        requireView().findViewById<TextView>(ViewIds.tvName).text = "Rest"
        ViewUtils.setVisibility(
            false,
            requireView().findViewById<TextView>(ViewIds.primaryCount),
            requireView().findViewById<TextView>(ViewIds.primaryNotation),
            requireView().findViewById<View>(ViewIds.detailView),
            requireView().findViewById<TextView>(ViewIds.tvSetName),
            requireView().findViewById<TextView>(ViewIds.tvSetValueText),
            requireView().findViewById<TextView>(ViewIds.secondaryCount),
            requireView().findViewById<TextView>(ViewIds.secondaryNotation),
            requireView().findViewById<TextView>(ViewIds.tvDuration)
        )
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        val adapter = ExPickerAdapter(this)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL, false
        )
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter

        // Scoping the view model to the parent fragment lets this fragment share one instance with
        // the parent; requireParentFragment throws if there is no parent.
        liveViewModel = ViewModelProviders.of(
            requireParentFragment(),
            LiveWorkoutViewModel.PrefViewModelFactory(requireActivity().application, appPreference)
        ).get(LiveWorkoutViewModel::class.java)

        liveViewModel.stateCellsLiveData.observe(
            viewLifecycleOwner,
            { it ->
                var foundPos = -1
                // The exercise is checked first and the rest cell second, so if both are focused
                // the rest cell decides both the header and the scroll target.
                val keyVal =
                    it.firstOrNull { it is ExerciseCell && it.isFocused == true }
                val restKeyVal = it.firstOrNull { it is RestCell && it.isFocused == true }
                if (keyVal != null) {
                    foundPos = it.indexOf(keyVal)
                    setFocusedExercise(keyVal as ExerciseCell)
                }

                if (restKeyVal != null) {
                    foundPos = it.indexOf(restKeyVal)
                    setRestCell(restKeyVal as RestCell)
                }

                // With no focused cell the list does not scroll, but the adapter still gets the
                // new data.
                if (foundPos > -1) {
                    scrollToIndex(foundPos)
                }

                adapter.setData(it)
            }
        )

        liveViewModel.durationTimerLiveData.observe(
            viewLifecycleOwner,
            {
                // This shares tvDuration with the rest timer below, so whichever emits last is
                // shown.
                requireView().findViewById<TextView>(ViewIds.tvDuration).text = TimeFormatter.formatDuration(it)
            }
        )

        liveViewModel.restTimerLiveData.observe(
            viewLifecycleOwner,
            {
                requireView().findViewById<TextView>(ViewIds.tvDuration).text = TimeFormatter.formatDuration(it)
            }
        )

        // Scrolls back to the active cell when picker mode turns off or becomes null; an
        // activeIndex of -1 means there is nothing to scroll to.
        liveViewModel.pickerMode.observe(
            viewLifecycleOwner,
            { state ->
                if (state != true) {
                    if (liveViewModel.activeIndex > -1)
                        scrollToIndex(liveViewModel.activeIndex)
                }
            }
        )

        liveViewModel.pauseListener.observe(
            viewLifecycleOwner,
            { paused ->
                val cell = liveViewModel.activeCell
                if (cell is ExerciseCell) {
                    setFocusedExercise(cell)
                } else if (cell is RestCell) {
                    setRestCell(cell)
                }
            }
        )
    }

    override val viewModel: LiveWorkoutViewModel get() = liveViewModel

    /**
     * Resolved from Koin on first access, with no locking.
     */
    val appPreference: AppPreferences by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<AppPreferences>()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_workout_playlist
    }

    /**
     * Tapping the cell that is already active does nothing. Otherwise the parent's cell-change
     * animation is turned off, and then the workout either pauses and opens logging with the
     * target position, or jumps straight to that position when it was found (indexOfCell returned
     * more than -1).
     */
    override fun onCellSelected(cell: Cell) {
        if (cell == liveViewModel.activeCell)
            return
        val position = liveViewModel.indexOfCell(cell)
        if (parentFragment is LiveWorkoutFragment) {
            (parentFragment as LiveWorkoutFragment).shouldAnimateCellChange = false
        }
        if (liveViewModel.canLog()) {
            liveViewModel.requestPause()
            startLoggingFragment(position)
        } else {
            if (position > -1) {
                liveViewModel.jumpToIndex(position)
            }
        }
    }

    /**
     * Replaces the contents of logging_container in the parent's fragment manager and adds the
     * transaction to the back stack, so Back returns to the picker; the logging fragment gets both
     * the current active index and the target index.
     */
    private fun startLoggingFragment(jumpIndex: Int) {
        val currentFragment = WeightRepLogFragment.instance(
            liveViewModel.activeIndex,
            jumpIndex
        )

        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(
            R.id.logging_container, currentFragment,
            currentFragment.fragmentTag()
        )
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
