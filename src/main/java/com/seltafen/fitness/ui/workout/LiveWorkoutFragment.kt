/*
 * Runs a live workout screen: it reads the week document reference, day index and workout index
 * from its arguments, builds its view model, and shows the workout's cells in a ViewPager2 that
 * only the view model's active index moves. Almost all UI changes come from LiveData observers:
 * the cell list, the upcoming cell, pause state, picker mode, start, finish and
 * unfinished-exercise events. Buttons and lifecycle callbacks mostly ask the view model to pause
 * or advance, then stack overlay child fragments (timer, paused, settings, log, summary) into
 * containers. A ChronometerHelper counts elapsed time, seeded from the repository's stored
 * duration and stopped or restarted whenever the pause state flips.
 */
package com.seltafen.fitness.ui.workout

import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import app.adapter.item.Cell
import app.core.prefs.AppPreferences
import app.exercise.detail2.WorkoutDetailViewModel
import app.repository.WorkoutDayWiseRepository
import app.util.ScreenUtils
import app.util.loadImage as loadImageResource
import com.seltafen.base.helper.ChronometerHelper
import com.seltafen.base.utils.DialogBuilder
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.workout.workoutprogress.WorkoutPausedFragment
import com.seltafen.fitness.ui.workout.workoutsettings.WorkoutSettingFragment
import com.seltafen.fitness.ui.workout.workoutsummary.WorkoutSummaryFragment
import com.pdora.app.R
import app.core.base.BaseViewModelFragment
import app.res.ids.icons.WorkoutType
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlin.properties.Delegates

class LiveWorkoutFragment : BaseViewModelFragment<LiveWorkoutViewModel>() {

    /**
     * Delegates.notNull throws IllegalStateException if read before viewInitialization assigns it
     * from the arguments.
     */
    private var dayIndex: Int by Delegates.notNull()
    private var workoutIndex: Int by Delegates.notNull()
    internal lateinit var adapter: WorkoutPagerAdapter // workout pager adapter to display cell data
    lateinit var liveViewModel: LiveWorkoutViewModel
    override val viewModel: LiveWorkoutViewModel get() = liveViewModel
    override fun getLayoutRes() = R.layout.fragment_live_workout
    val workoutDetailViewModel: WorkoutDetailViewModel by sharedViewModel()
    val appPreference by inject<AppPreferences>()

    /**
     * Assigned only when arguments exist; observers that read it are registered in the same
     * branch, so they never see it unset.
     */
    private lateinit var docRef: String
    /**
     * Zero means "not yet measured"; the global layout listener computes it once and then leaves
     * it alone.
     */
    var pickerHeight = 0
    var defaultVideoViewHeight = 0
    var collapsedVideoViewHeight = 0

    var shouldAnimateCellChange = false

    companion object {
        /**
         * The bundle keys here must match the keys read back in viewInitialization.
         */
        fun newInstance(docReference: String,
                        dayIndex: Int,
                        workIndex: Int) =
            LiveWorkoutFragment().apply {
                this.arguments = Bundle().apply {
                    putString("weekDocReference", docReference)
                    putInt("dayIndex", dayIndex)
                    putInt("workoutIndex", workIndex)
                }
            }
    }


    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        // Scoped to this fragment's ViewModelStore, which onDestroyView clears, so a recreated
        // view gets a new view model.
        liveViewModel = ViewModelProviders.of(this, LiveWorkoutViewModel.PrefViewModelFactory(requireActivity().application,
            appPreference)).get(LiveWorkoutViewModel::class.java)
        // Height of a 16:9 area at full screen width; a 1080 px wide screen gives 607.
        collapsedVideoViewHeight = (ScreenUtils.getScreenWidth() * 9 / 16).toInt()

        // Global layout listeners fire on every layout pass, so the guards below make the
        // measurement run once and only while the view exists.
        view.findViewById<Space>(ViewIds.space2).viewTreeObserver.addOnGlobalLayoutListener {
            if (this@LiveWorkoutFragment.view?.findViewById<Space>(ViewIds.space2) == null) return@addOnGlobalLayoutListener
            if (pickerHeight != 0) return@addOnGlobalLayoutListener

            // Picker height is whatever remains below the pager top plus the video area: a 2000 px
            // layout with the pager at y 200 gives 2000 - (200 + 607) = 1193.
            pickerHeight = (requireView().findViewById<ConstraintLayout>(ViewIds.constraintLayout).height - (requireView().findViewById<ViewPager2>(
                ViewIds.workoutPager).y + collapsedVideoViewHeight)).toInt()
            ViewUtils.setHeight(requireView().findViewById<FrameLayout>(ViewIds.exPickerContainer), pickerHeight)
        }

        arguments?.let {
            val exerciseList = ArrayList<Cell>()
            // The adapter starts empty; cells arrive later through stateCellsLiveData.
            adapter = WorkoutPagerAdapter(exerciseList, this)
            requireView().findViewById<ViewPager2>(ViewIds.workoutPager).adapter = adapter
            // Swiping is disabled, so the page changes only through the active index observer.
            requireView().findViewById<ViewPager2>(ViewIds.workoutPager).isUserInputEnabled = false


            dayIndex = it.getInt("dayIndex", 0)
            workoutIndex = it.getInt("workoutIndex", 0)
            docRef = it.getString("weekDocReference", "")

            // The exercise picker sits in its own container and is placed on the back stack.
            val fragment = ExPickerFragment.newInstance()
            childFragmentManager.beginTransaction()
                .add(R.id.exPickerContainer, fragment, fragment.fragmentTag())
                .addToBackStack(null)
                .commit()

            // Observers are registered before click listeners; setupViewModelObserver also adds
            // the timer overlay as its last step.
            setupViewModelObserver()
            setupListener()
        }
    }

    /**
     * Seeds the chronometer with the stored duration in seconds times 1000, so a stored 90 starts
     * it at 90000 ms, then feeds whole elapsed seconds back to the view model on every tick.
     */
    private fun initChronometer() {
        addLifecycleObservers(chronometerHelper)
        chronometerHelper.setElapsedTime((WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.duration ?: 0) * 1000)
        chronometerHelper.start()
        requireView().findViewById<Chronometer>(ViewIds.chronometer)
            .setOnChronometerTickListener { chronometer ->
                val elapsedMillis: Long = SystemClock.elapsedRealtime() - chronometer.base
                // Integer division truncates, so 1999 ms reports 1 second.
                val seconds: Long = elapsedMillis / 1000
                liveViewModel.updateDuration(seconds.toInt())
            }
    }

    /**
     * Lazy, so it binds to the chronometer view found at first use, which is initChronometer or
     * updateState.
     */
    private val chronometerHelper: ChronometerHelper by lazy {
        ChronometerHelper(requireView().findViewById(
            ViewIds.chronometer))
    }

    /**
     * Starts at creation time, so a Next tap within 700 ms of creation is also ignored.
     */
    private var lastClickTime: Long = System.currentTimeMillis()
    private fun setupListener() {

        requireView().findViewById<AppCompatImageView>(ViewIds.pause).setOnClickListener {
            requestPause()
            startPausedFragment()
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.settingsButton).setOnClickListener {
            requestPause()
            startSettingFragment()
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.modeToggle).setOnClickListener {
            liveViewModel.toggleMode()
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.nextButton).setOnClickListener {
            // Debounce: taps less than 700 ms after the last accepted tap are dropped, so one
            // double tap cannot skip two cells.
            if (System.currentTimeMillis() - lastClickTime < 700) return@setOnClickListener
            lastClickTime = System.currentTimeMillis()

            moveNext()
        }
    }

    /**
     * Three outcomes: a visible log form saves and advances itself; otherwise a loggable cell
     * pauses and opens the log form; anything else jumps straight to the next cell.
     */
    private fun moveNext() {
        val fragment = childFragmentManager.findFragmentByTag(WeightRepLogFragment::class.java.simpleName)
        if (fragment != null && fragment.isVisible) {
            (fragment as WeightRepLogFragment).saveAndJump()
        } else {
            if (liveViewModel.canLog()) {
                liveViewModel.requestPause()
                startLoggingFragment()
            } else {
                liveViewModel.jumpToNext()
            }
        }
    }

    /**
     * Does nothing when already paused; otherwise pauses and shows the paused overlay, which
     * startPausedFragment skips if another overlay is visible.
     */
    fun onBackPressed() {
        if (liveViewModel.pauseListener.value == true) return

        requestPause()
        startPausedFragment()
    }

    private fun setupViewModelObserver() {
        // Captured by the dayWise observer so setInitialState and resetState run only on its first
        // emission per call of this method.
        var isFirstCall = true

        liveViewModel.getWeekWrap(docRef, dayIndex, workoutIndex).observe(viewLifecycleOwner, LiveWorkoutFragmentSetupViewModelObserverClosure)

        liveViewModel.dayMediatorLiveData.observe(viewLifecycleOwner, LiveWorkoutFragmentSetupViewModelObserverClosure2)

        liveViewModel.dayWiseLiveData.observe(viewLifecycleOwner, {
            if (isFirstCall) {
                liveViewModel.setInitialState()
                liveViewModel.resetState()
                isFirstCall = false
            }
        })

        liveViewModel.exercisesMediatorLiveData.observe(viewLifecycleOwner, LiveWorkoutFragmentSetupViewModelObserverClosure4)

        // Null lists are ignored; any non-null list replaces the adapter's content through update.
        liveViewModel.stateCellsLiveData.observe(viewLifecycleOwner, {
            if (null != it) adapter.update(it)
        })

        liveViewModel.upcomingCellLiveData.observe(viewLifecycleOwner, {
            it?.let {
                setUpcomingCell(it)
            }
        })

        // Handler() with no looper binds to the calling thread's looper, here the main thread
        // running viewInitialization.
        val handler = Handler()
        liveViewModel.activeIndexLiveData.observe(viewLifecycleOwner, WorkoutActiveIndexObserver(this, handler))

        liveViewModel.workoutFinishLiveData.observe(viewLifecycleOwner, {
            onWorkoutFinish()
        })

        // Every pause-state emission, true or false, goes through updateState, which reads the
        // current value again.
        liveViewModel.pauseListener.observe(viewLifecycleOwner, {
            updateState()
        })

        // The chronometer starts only when this emits true; false emissions are ignored.
        liveViewModel.startWorkoutLiveData.observe(viewLifecycleOwner, {
            if (true == it) {
                initChronometer()
            }
        })

        // True slides the picker container up by pickerHeight and shows the fullscreen icon; false
        // sets its translation to +pickerHeight and shows the list icon.
        liveViewModel.pickerMode.observe(viewLifecycleOwner, {
            if (true == it) {
                requireView().findViewById<AppCompatImageView>(ViewIds.modeToggle)
                    .setImageResource(R.drawable.ic_fullscreen)
                requireView().findViewById<FrameLayout>(ViewIds.exPickerContainer)
                    .animate().translationY(-pickerHeight.toFloat()).start()
            } else {
                requireView().findViewById<AppCompatImageView>(ViewIds.modeToggle)
                    .setImageResource(R.drawable.ic_list_menu)
                requireView().findViewById<FrameLayout>(ViewIds.exPickerContainer)
                    .animate().translationY(pickerHeight.toFloat()).start()
            }
        })

        // The workout is paused before the dialog appears, so time does not run while the user
        // decides.
        liveViewModel.unfinishedExerciseLiveData.observe(viewLifecycleOwner, {
            requestPause()
            showUnfinishedExerciseDialog()
        })

        // The countdown overlay is added only after every observer above is registered.
        startTimerDelayFragment()
    }

    /**
     * Configures the shared DialogBuilder step by step and then shows it; with cancel disabled,
     * the user must pick one of the two buttons.
     */
    private fun showUnfinishedExerciseDialog() {
        DialogBuilder.setTitle(getString(R.string.workout_unfinished_ex_dialog_title))
        DialogBuilder.setMessage(getString(R.string.workout_unfinished_ex_dialog_message))

        DialogBuilder.setPositiveButton(getString(R.string.workout_unfinished_ex_dialog_positive)) {
            liveViewModel.requestComplete()
        }

        // Resumes, turns off the cell-change animation flag, then asks the view model to jump back
        // to the unfinished exercise.
        DialogBuilder.setNegativeButton(getString(R.string.workout_unfinished_ex_dialog_negative)) {
            requestResume()
            shouldAnimateCellChange = false
            liveViewModel.jumpToUnfinishedExercise()
        }

        DialogBuilder.setCancelable(false)

        DialogBuilder.show(childFragmentManager)
    }

    /**
     * Paused shows the play icon, stops the chronometer and detaches it from lifecycle events;
     * running reverses all three. Both branches yield Unit, so the return has no value.
     */
    private fun updateState() {
        return if (liveViewModel.pauseListener.value == true) {
            requireView().findViewById<AppCompatImageView>(ViewIds.pause).loadImageResource(R.drawable.play)
            chronometerHelper.stop()
            removeLifecycleObservers(chronometerHelper)
        } else {
            requireView().findViewById<AppCompatImageView>(ViewIds.pause).loadImageResource(R.drawable.pause)
            chronometerHelper.start()
            addLifecycleObservers(chronometerHelper)
        }
    }

    private fun startSettingFragment() {
        val fragment = WorkoutSettingFragment.newInstance(WorkoutType.WORKOUT.value)
        childFragmentManager.beginTransaction()
            .add(R.id.overlayContainer, fragment, fragment.fragmentTag())
            .addToBackStack(null)
            .commit()
    }

    /**
     * The log form goes into its own container, not overlayContainer, and is built for the view
     * model's current active index.
     */
    private fun startLoggingFragment() {
        val fragment = WeightRepLogFragment.instance(liveViewModel.activeIndex)
        childFragmentManager.beginTransaction()
            .add(R.id.logging_container, fragment, fragment.fragmentTag())
            .addToBackStack(null).commit()
    }

    /**
     * Refuses to stack a paused overlay while a log, paused, settings or summary fragment is
     * visible. Lookups use each class's simple name as the tag. The timer overlay is not checked,
     * so pausing during the countdown still adds this overlay.
     */
    private fun startPausedFragment() {
        val setFragment = childFragmentManager.findFragmentByTag(WeightRepLogFragment::class.java.simpleName)
        val pausedFragment = childFragmentManager.findFragmentByTag(WorkoutPausedFragment::class.java.simpleName)
        val settingFragment = childFragmentManager.findFragmentByTag(WorkoutSettingFragment::class.java.simpleName)
        val summaryFragment = childFragmentManager.findFragmentByTag(WorkoutSummaryFragment::class.java.simpleName)

        if (setFragment != null && setFragment.isVisible ||
            pausedFragment != null && pausedFragment.isVisible ||
            settingFragment != null && settingFragment.isVisible ||
            summaryFragment != null && summaryFragment.isVisible
        ) return

        val fragment = WorkoutPausedFragment.newInstance(WorkoutType.WORKOUT.value)
        childFragmentManager.beginTransaction()
            .add(R.id.overlayContainer, fragment, fragment.fragmentTag())
            .addToBackStack(null)
            .commit()
    }

    private fun startTimerDelayFragment() {
        val fragment = TimerOverlayFragment.instance()
        childFragmentManager.beginTransaction()
            .add(R.id.overlayContainer, fragment, fragment.fragmentTag())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Announces completion through the view model, then opens the summary with the chronometer's
     * elapsed time converted to Int.
     */
    private fun onWorkoutFinish() {
        liveViewModel.requestSpeech("Workout complete")
        val fragment = WorkoutSummaryFragment.newInstance(chronometerHelper.getElapsedTime().toInt(), WorkoutType.WORKOUT.value)
        childFragmentManager.beginTransaction()
            .add(R.id.overlayContainer, fragment, fragment.fragmentTag())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Resumes the workout and re-applies the status and navigation bar colors from statusBarColor
     * and navigationBarColor.
     */
    fun onResumeExercise() {
        requestResume()

        initStatusAndNavigationBar()
    }

    private fun setUpcomingCell(upcomingCell: Cell) {
        if (upcomingCell is RestCell) {
            requireView().findViewById<AppCompatTextView>(ViewIds.nextExercise).text = getString(R.string.rest_default_text)
            requireView().findViewById<AppCompatTextView>(ViewIds.nextRepCount).text = upcomingCell.displayText()
            requireView().findViewById<AppCompatTextView>(ViewIds.nextRepText).text = "sec"
            ViewUtils.setVisibility(false,
                requireView().findViewById(ViewIds.nextWtLabel),
                requireView().findViewById(ViewIds.primaryNextWt),
                requireView().findViewById(ViewIds.secondaryNextWt))
        } else if (upcomingCell is ExerciseCell) {
            requireView().findViewById<AppCompatTextView>(ViewIds.nextExercise).text = upcomingCell.exerciseWrap?.model?.name
            requireView().findViewById<AppCompatTextView>(ViewIds.nextRepCount).text = upcomingCell.primaryText()

            val primaryWt = upcomingCell.primaryWt()
            val secondaryWt = upcomingCell.secondaryWt()

            if (primaryWt.isNotEmpty()) {
                ViewUtils.setVisibility(true,
                    requireView().findViewById(ViewIds.nextWtLabel),
                    requireView().findViewById(ViewIds.primaryNextWt),
                    requireView().findViewById(ViewIds.secondaryNextWt))
                requireView().findViewById<AppCompatTextView>(ViewIds.primaryNextWt).text = primaryWt
                requireView().findViewById<AppCompatTextView>(ViewIds.secondaryNextWt).text = secondaryWt
            } else {
                ViewUtils.setVisibility(false,
                    requireView().findViewById(ViewIds.nextWtLabel),
                    requireView().findViewById(ViewIds.primaryNextWt),
                    requireView().findViewById(ViewIds.secondaryNextWt))
            }

            if (upcomingCell.isDuration()) {
                requireView().findViewById<AppCompatTextView>(ViewIds.nextRepText).text = "sec"
            } else {
                requireView().findViewById<AppCompatTextView>(ViewIds.nextRepText).text = upcomingCell.secondaryText().replace("Per",
                    "/",
                    false)
            }
        }
    }

    override fun statusBarColor(): Int {
        return R.color.live_workout_bg
    }

    override fun navigationBarColor(): Int {
        return R.color.live_workout_ex_header_bg
    }

    override fun onResume() {
        super.onResume()
        initStatusAndNavigationBar()
    }

    /**
     * Clears this fragment's view models and resets the repository's static dayWiseWrap before the
     * view goes, so the next initChronometer seeds from 0 unless something sets it again.
     */
    override fun onDestroyView() {
        viewModelStore.clear()
        WorkoutDayWiseRepository.dayWiseWrap = null
        super.onDestroyView()
    }

    /**
     * Any pause of this fragment, such as the app going to the background, pauses the workout and
     * tries to show the paused overlay.
     */
    override fun onPause() {
        super.onPause()
        requestPause()
        startPausedFragment()
    }

    /**
     * Hands the start request to the view model; the chronometer begins only when
     * startWorkoutLiveData later emits true.
     */
    fun startWorkout() {
        liveViewModel.startWorkout()
    }

    private fun requestResume() {
        liveViewModel.requestResume()
    }

    private fun requestPause() {
        liveViewModel.requestPause()
    }
}
