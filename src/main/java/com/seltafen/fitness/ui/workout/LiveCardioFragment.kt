/*
 * Runs a live cardio workout screen. It reads a week document reference and day and workout
 * indexes from its arguments, asks LiveCardioViewModel for that week's data, and then reacts to
 * the view model's LiveData streams for cells, active index, pause state, start and finish. A
 * ChronometerHelper is started once startWorkoutLiveData emits true, and it pushes each whole
 * elapsed second back into the view model. The start timer, pause, settings and summary screens
 * are each shown by replacing the content of overlayContainer and adding the transaction to the
 * back stack.
 */
package com.seltafen.fitness.ui.workout

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.seltafen.base.helper.ChronometerHelper
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.fitness.ui.workout.workoutprogress.WorkoutPausedFragment
import com.seltafen.fitness.ui.workout.workoutsettings.WorkoutSettingFragment
import com.seltafen.fitness.ui.workout.workoutsummary.WorkoutSummaryFragment
import com.pdora.app.R
import app.util.loadImage as loadImageResource
import app.core.base.BaseViewModelFragment
import app.core.prefs.AppPreferences
import app.repository.WorkoutDayWiseRepository
import app.units.UnitConfigManager
import app.res.ids.icons.WorkoutType
import app.exercise.detail2.WorkoutDetailViewModel
import app.workout.enums.WorkoutMode
import java.util.concurrent.atomic.AtomicReference
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.fragment_live_cardio.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LiveCardioFragment : BaseViewModelFragment<LiveCardioViewModel>() {

    /**
     * The base class gets its viewModel from Koin injection, but every observer below uses
     * liveViewModel instead.
     */
    override val viewModel: LiveCardioViewModel by inject()

    /**
     * Assigned in viewInitialization through a factory that also receives appPreference; reading
     * it before then throws UninitializedPropertyAccessException.
     */
    lateinit var liveViewModel: LiveCardioViewModel

    val workoutDetailViewModel: WorkoutDetailViewModel by sharedViewModel<WorkoutDetailViewModel>()
    internal lateinit var adapter: CardioPagerAdapter

    /**
     * Delegates.notNull throws IllegalStateException if this is read before viewInitialization
     * assigns it, which happens only when arguments are present.
     */
    private var dayIndex by Delegates.notNull<Int>()
    private var workoutIndex by Delegates.notNull<Int>()
    private lateinit var docRef: String

    /**
     * Lazy because the chronometer view exists only once the layout is inflated; the first use
     * comes from initChronometer or paused.
     */
    private val chronometerHelper by lazy {
        ChronometerHelper(chronometer)
    }

    val appPreference by inject<AppPreferences>()

    override fun getLayoutRes(): Int = R.layout.fragment_live_cardio

    override fun navigationBarColor(): Int = R.color.black

    override fun statusBarColor(): Int = R.color.black

    private fun initChronometer() {
        // The helper is registered as a lifecycle observer before the clock starts; paused and
        // resumed later remove and re-add it in pairs.
        addLifecycleObservers(chronometerHelper)

        // Stored duration is scaled by 1000 before being set as elapsed time, so a saved 90
        // becomes 90000 and the clock resumes at 1:30. With no stored data it starts from 0.
        var duration = WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.duration ?: 0
        chronometerHelper.setElapsedTime(duration * 1000)
        chronometerHelper.start()

        // On each tick, elapsed time is now minus the chronometer base, truncated to whole
        // seconds. For example, 125400 ms gives 125. For LISS workouts the same seconds value also
        // updates completion.
        chronometer.setOnChronometerTickListener { chronometer ->
            val elapsedMillis: Long = SystemClock.elapsedRealtime() - chronometer.base
            val elapsed = (elapsedMillis / 1000).toInt()
            liveViewModel.updateDuration(elapsed)
            val subType = liveViewModel.workout?.subType
            if (subType == WorkoutMode.LISS.value) {
                liveViewModel.updateCompleted(elapsed)
            }
        }
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        val factory = LiveCardioViewModel.PrefViewModelFactory(requireActivity().application, appPreference)
        // Scoped to this fragment; onDestroyView clears viewModelStore, so a later view gets a
        // fresh instance.
        liveViewModel = ViewModelProviders.of(this, factory).get(LiveCardioViewModel::class.java)
        // The pager and all LiveData observers are set up only when arguments exist.
        arguments?.let {
            dayIndex = it.getInt("dayIndex", 0)
            workoutIndex = it.getInt("workoutIndex", 0)
            // A missing reference falls back to an empty string, and missing indexes fall back to
            // 0.
            docRef = it.getString("weekDocReference", "")

            adapter = CardioPagerAdapter(mutableListOf(), this@LiveCardioFragment)
            workoutPager.run {
                adapter = this@LiveCardioFragment.adapter
                // Swiping is disabled, so pages change only through the view model's active index.
                isUserInputEnabled = false
            }

            liveViewModel.getWeekWrap(docRef, dayIndex, workoutIndex)
                .observe(viewLifecycleOwner, LiveCardioFragmentViewInitializationClosure1x1)
            // Starts true and is handed to CardioDayObserver, which keeps it across
            // dayWiseLiveData emissions.
            val dayWiseFlag = AtomicReference<Boolean?>(true)
            liveViewModel.dayMediatorLiveData.observe(viewLifecycleOwner, LiveCardioFragmentViewInitializationClosure1x2)


            val firstEmission = CardioDayObserver(dayWiseFlag, this)
            liveViewModel.dayWiseLiveData.observe(viewLifecycleOwner) { firstEmission.onChanged(it) }
            liveViewModel.stateCellsLiveData.observe(viewLifecycleOwner, Observer {
                it?.let { this.adapter.update(it) }
            })
            liveViewModel.upcomingCellLiveData.observe(viewLifecycleOwner, Observer {
                it?.let { setUpcomingCell(it as CardioCell) }
            })
            val handler = Handler()
            // The no-argument Handler binds to the current thread's looper. It and this flag are
            // shared with CardioActiveIndexObserver across emissions.
            val flag = AtomicReference<Boolean?>(true)
            liveViewModel.activeIndexLiveData.observe(
                viewLifecycleOwner,
                CardioActiveIndexObserver(handler, flag, this)
            )
            liveViewModel.workoutFinishLiveData.observe(viewLifecycleOwner, Observer {
                // Any emission ends the workout; the emitted value is ignored.
                onWorkoutFinish()
            })
            liveViewModel.pauseListener.observe(viewLifecycleOwner, Observer {
                if (it) {
                    paused()
                } else {
                    resumed()
                }
            })
            liveViewModel.startWorkoutLiveData.observe(viewLifecycleOwner, Observer {
                // The comparison with true also treats a null emission as not started.
                if (it == true) {
                    initChronometer()
                }
            })
        }

        // The pause is requested from the view model first, so pauseListener switches the icon and
        // the clock; then the overlay is shown.
        pause.setOnClickListener {
            requestPause()
            startPausedFragment()
        }

        settings.setOnClickListener {
            requestPause()
            startSettingFragment()
        }

        skip.setOnClickListener {
            moveNext()
        }

        constraintLayout.apply {
            background = DrawableUtils.drawable(
                UnitConfigManager.getCardioColors(),
                GradientDrawable.Orientation.TR_BL
            )
        }
        // The countdown overlay is pushed on every view initialization.
        startTimerDelayFragment()
    }

    private fun moveNext() {
        liveViewModel.moveToNext()
    }

    private fun onWorkoutFinish() {
        requestPause()
        // requestPause is sent before the summary reads the elapsed milliseconds, which are cast
        // to Int.
        val fragment = WorkoutSummaryFragment.newInstance(chronometerHelper.getElapsedTime().toInt(), WorkoutType.CARDIO.value)
        childFragmentManager.beginTransaction().run {
            replace(R.id.overlayContainer, fragment, fragment.fragmentTag())
            addToBackStack(null)
            commit()
        }

    }

    private fun paused() {
        pause.loadImageResource(R.drawable.play)
        chronometerHelper.stop()
        // Detaching the helper keeps lifecycle callbacks away from it while paused; resumed
        // attaches it again.
        removeLifecycleObservers(chronometerHelper)
    }

    private fun resumed() {
        pause.loadImageResource(R.drawable.pause)
        chronometerHelper.start()
        addLifecycleObservers(chronometerHelper)
    }

    private fun setUpcomingCell(cardioCell: CardioCell) {
        nextExercise.text = cardioCell.cardioWorkout?.title
        nextExerciseDuration.text = cardioCell.cardioWorkout?.duration.toString()
        nextExerciseDurationSuffix.text = "sec"
    }

    fun requestPause() {
        liveViewModel.requestPause()
    }

    fun requestResume() {
        liveViewModel.requestResume()
    }

    fun startPausedFragment() {
        val pauseFragment = childFragmentManager.findFragmentByTag(WorkoutPausedFragment::class.java.simpleName)
        val pauseSettings = childFragmentManager.findFragmentByTag(WorkoutSettingFragment::class.java.simpleName)
        // If any of setting or paused window is already present then don;t show any window on top
        if (pauseFragment?.isVisible == true || pauseSettings?.isVisible == true) return
        val fragment = WorkoutPausedFragment.newInstance(WorkoutType.CARDIO.value)
        childFragmentManager.beginTransaction().run {
            replace(R.id.overlayContainer, fragment, fragment.fragmentTag())
            addToBackStack(null)
            commit()
        }
    }

    private fun startSettingFragment() {
        val fragment = WorkoutSettingFragment.newInstance(WorkoutType.CARDIO.value)
        childFragmentManager.beginTransaction().run {
            replace(R.id.overlayContainer, fragment, fragment.fragmentTag())
            addToBackStack(null)
            commit()
        }
    }

    override fun onDestroyView() {
        // Clearing the store and the static repository data means the next session's
        // initChronometer falls back to a duration of 0.
        viewModelStore.clear()
        WorkoutDayWiseRepository.dayWiseWrap = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses the workout. The visibility check in startPausedFragment stops
        // a second overlay from stacking on an open pause or settings window.
        requestPause()
        startPausedFragment()
    }

    override fun onResume() {
        super.onResume()
        initStatusAndNavigationBar()
    }

    /**
     * Resuming goes through the view model, and the bar colours are applied again.
     */
    fun onResumeExercise() {
        requestResume()
        initStatusAndNavigationBar()
    }

    fun onBackPressed() {
        // Ignore back press while the workout is already paused
        val paused = liveViewModel.pauseListener.value ?: false
        if (paused) return

        requestPause()
        startPausedFragment()
    }

    fun startCardio() {
        liveViewModel.startCardio()
    }

    fun startTimerDelayFragment() {
        val fragment = TimerOverlayFragment.instance(UnitConfigManager.getCardioColors())
        childFragmentManager.beginTransaction().run {
            replace(R.id.overlayContainer, fragment, fragment.fragmentTag())
            addToBackStack(null)
            commit()
        }
    }

    companion object {
        /**
         * These argument keys must match the ones viewInitialization reads.
         */
        fun newInstance(docReference: String, dayIndex: Int, workoutIndex: Int): LiveCardioFragment {
            val bundle = Bundle()
            bundle.putString("weekDocReference", docReference)
            bundle.putInt("dayIndex", dayIndex)
            bundle.putInt("workoutIndex", workoutIndex)
            val fragment = LiveCardioFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
