/*
 * Shows a circular countdown for one cardio step inside a parent workout fragment, one instance
 * per position. It reads all live state from a view model owned by the parent, so sibling
 * instances share it. Timer ticks change the text only while this position is active. Pause
 * changes pause or resume the progress ring. A start signal lays out the active cell and restarts
 * the ring animation.
 */
package com.seltafen.fitness.ui.workout

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import com.seltafen.base.utils.ViewUtils.setVisible
import com.seltafen.ui.CircleProgressbar
import com.pdora.app.R
import app.core.prefs.AppPreferences
import app.repository.WorkoutDayWiseRepository
import app.util.DurationFormatter
import app.core.base.BaseViewModelFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CardioTimerFragment : BaseViewModelFragment<LiveCardioViewModel>() {

    companion object {
        private const val KEY_POSITION = "key_position"
        /**
         * The position is stored in the arguments and compared with the view model's active index
         * to decide whether this instance shows the timer.
         */
        fun instance(position: Int): CardioTimerFragment {
            val fragment = CardioTimerFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes(): Int
        = R.layout.fragment_cardio_timer
    override val viewModel: LiveCardioViewModel by sharedViewModel()
    lateinit var liveViewModel: LiveCardioViewModel
    val appPreference: AppPreferences by inject()

    private fun initViews(cell: CardioCell) {
        val cardioWorkout = cell.cardioWorkout
        // With no cardio workout, the exercise title and rotation labels are hidden, the skip icon
        // is shown, and the ring resumes from the amount already completed.
        if (cardioWorkout == null) {
            setVisible(
                false,
                requireView().findViewById(R.id.exerciseName),
                requireView().findViewById(R.id.tvRotationTitle),
                requireView().findViewById(R.id.tvRotationSuffix)
            )
            setVisible(true, requireView().findViewById<AppCompatImageView>(R.id.ivSkip))

            val dayWiseWrap = WorkoutDayWiseRepository.dayWiseWrap
            val workoutDayWise = dayWiseWrap?.workoutDayWise
            val completed: Int = workoutDayWise?.completed ?: 0
            // For example, duration 60 with 20 completed gives 40 left.
            val restLeft: Int = (cell.workout.duration ?: 0) - completed
            startProgressAnimation(restLeft, cell.workout.duration ?: 0)
        } else {
            requireView().findViewById<TextView>(R.id.exerciseName).text = cardioWorkout.title
            // The rotation labels appear only for high-intensity or steady-state cells.
            setVisible(
                cell.type == CardioHIITType.HIGH_INTENSITY.value || cell.type == CardioHIITType.STEADY_STATE.value,
                requireView().findViewById(R.id.tvRotationTitle),
                requireView().findViewById(R.id.tvRotationSuffix)
            )
            // The rotation count starts at zero, so count 0 with 3 rounds reads "1 / 3".
            requireView().findViewById<TextView>(R.id.tvRotationSuffix).text =
                "${cell.rotationCount + 1} / ${cell.workout.rounds}"
            startProgressAnimation(
                cardioWorkout.duration ?: 0,
                cardioWorkout.duration ?: 0
            )
        }
    }

    private fun startProgressAnimation(restLeft: Int, duration: Int) {
        requireView().findViewById<CircleProgressbar>(R.id.progressBar).run {
            // Cancelling first stops an earlier animation from running alongside the new one.
            cancelAnimation()
            val progress =
                maxProgress * (1 - restLeft.toFloat() / duration)
            animateProgress(progress, restLeft * 1000)
        }
    }

    private fun updateState() {
        if (liveViewModel.pauseListener.value == true) {
            requireView().findViewById<CircleProgressbar>(R.id.progressBar).pauseAnimation()
        } else {
            requireView().findViewById<CircleProgressbar>(R.id.progressBar).resumeAnimation()
        }
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        // Scoping to the parent fragment gives every page created under the same parent the same
        // instance.
        liveViewModel = ViewModelProviders.of(
            requireParentFragment(),
            LiveCardioViewModel.PrefViewModelFactory(
                requireActivity().application,
                appPreference
            )
        ).get(LiveCardioViewModel::class.java)
        arguments?.run {
            val position = getInt(KEY_POSITION)
            // All pages observe the same timer, but only the page whose position matches
            // activeIndex writes it.
            liveViewModel.cardioTimerLiveData.observe(viewLifecycleOwner, {
                if (liveViewModel.activeIndex == position)
                    requireView().findViewById<TextView>(R.id.tvTimer).text =
                        DurationFormatter.formatDuration(it)
            })
            liveViewModel.pauseListener.observe(viewLifecycleOwner, {
                updateState()
            })

            liveViewModel.startWorkoutLiveData.observe(viewLifecycleOwner, {
                if (it == true) {
                    val cell = liveViewModel.getActiveCell()
                    // Without an active cell, the views keep their current state.
                    cell ?: return@observe
                    initViews(cell)
                }
            })
            requireView().findViewById<AppCompatImageView>(R.id.ivSkip).setOnClickListener {
                // Skip works only while not paused, and the parent opens its paused screen before
                // the pause is requested.
                if (liveViewModel.pauseListener.value != true) {
                    (parentFragment as? LiveCardioFragment)?.startPausedFragment()
                    liveViewModel.requestPause()
                }
            }
        }
    }

    override fun statusBarColor(): Int {
        return R.color.black
    }

    override fun navigationBarColor(): Int {
        return R.color.black
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
