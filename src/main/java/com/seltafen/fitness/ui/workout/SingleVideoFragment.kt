/*
 * Builds a LiveWorkoutViewModel for this fragment, loads the workout named by the arguments and
 * observes its LiveData, adding the timer overlay first. startWorkout then starts the view model,
 * the video, the slider and the chronometer together; requestPause and requestResume stop and
 * restart the same four pieces, and each chronometer tick writes elapsed seconds back to the view
 * model. The video's end is reported with requestComplete, the view model's finish signal opens
 * the summary overlay, and onDestroyView frees the player and clears the shared day data.
 */
package com.seltafen.fitness.ui.workout

import android.animation.ObjectAnimator
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.core.base.BaseViewModelFragment
import app.core.prefs.AppPreferences
import app.repository.WorkoutDayWiseRepository
import app.res.ids.icons.WorkoutType
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.pdora.app.R
import com.pdora.app.R.id as ViewIds
import com.seltafen.base.helper.ChronometerHelper
import com.seltafen.base.helper.PlayerHelper
import com.seltafen.fitness.ui.workout.workoutprogress.WorkoutPausedFragment
import com.seltafen.fitness.ui.workout.workoutsettings.WorkoutSettingFragment
import com.seltafen.fitness.ui.workout.workoutsummary.WorkoutSummaryFragment
import org.koin.android.ext.android.inject
import java.util.concurrent.atomic.AtomicReference

/**
 * A workout that is a single video: after the countdown the video plays while a slider runs over
 * the workout's duration; pause, settings and the summary open over it as in the live workout.
 */
class SingleVideoFragment : BaseViewModelFragment<LiveWorkoutViewModel>() {

    lateinit var liveViewModel: LiveWorkoutViewModel
    /**
     * Reads the lateinit field, so any use before viewInitialization throws
     * UninitializedPropertyAccessException.
     */
    override val viewModel: LiveWorkoutViewModel get() = liveViewModel
    private val appPreference by inject<AppPreferences>()
    lateinit var animator: ObjectAnimator
    var introDuration = 0
    var outroDuration = 0
    var warmUpDuration = 0
    /**
     * The slider's end in seconds, read by startSliderAnimation when the workout starts; 0 until
     * assigned.
     */
    var totalDuration = 0
    private var playerHelper: PlayerHelper? = null
    /**
     * Created on first use, which has to come after the view exists because it calls requireView.
     */
    private val chronometerHelper by lazy { ChronometerHelper(requireView().findViewById(ViewIds.chronometer)) }

    override fun getLayoutRes() = R.layout.fragment_single_video

    companion object {
        /**
         * The keys written here are the ones viewInitialization reads back.
         */
        fun newInstance(docReference: String, dayIndex: Int, workoutIndex: Int) =
            SingleVideoFragment().apply {
                arguments = Bundle().apply {
                    putString("weekDocReference", docReference)
                    putInt("dayIndex", dayIndex)
                    putInt("workoutIndex", workoutIndex)
                }
            }
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        // The factory gives the view model the application and the preferences; it is kept in this
        // fragment's own store, which onDestroyView clears.
        liveViewModel = ViewModelProviders.of(this, LiveWorkoutViewModel.PrefViewModelFactory(requireActivity().application,
            appPreference)).get(LiveWorkoutViewModel::class.java)
        val args = requireArguments()
        // Missing arguments fall back to an empty reference and index 0.
        liveViewModel.getWeekWrap(args.getString("weekDocReference", ""), args.getInt("dayIndex", 0), args.getInt("workoutIndex", 0))
            .observe(viewLifecycleOwner, SingleVideoFragmentViewInitializationClosure1x4)
        liveViewModel.dayMediatorLiveData.observe(viewLifecycleOwner, SingleVideoFragmentViewInitializationClosure1x2)
        // One observer object takes every emission of dayWiseLiveData, together with a flag that
        // starts as true and a reference to this fragment.
        val firstEmission = SingleVideoSetupObserver(AtomicReference(true), this)
        liveViewModel.dayWiseLiveData.observe(viewLifecycleOwner) { firstEmission.onChanged(it) }
        liveViewModel.workoutFinishLiveData.observe(viewLifecycleOwner) { onWorkoutFinish() }
        view.findViewById<AppCompatImageView>(ViewIds.pause)
            .setOnClickListener(SingleVideoFragmentSamAndroidViewViewOnClickListenerClosure0 { onBackPressed() })
        // Playback, slider and clock stop before the settings open over the video.
        view.findViewById<AppCompatImageView>(ViewIds.settingsButton).setOnClickListener {
            requestPause()
            addOverlay(WorkoutSettingFragment.newInstance(WorkoutType.WORKOUT.value))
        }
        // The timer overlay is added as soon as the view is set up, before the workout starts.
        addOverlay(TimerOverlayFragment.instance())
    }

    // A Vimeo link is played through its config's playable link, as the exercise videos are.
    fun setUpVideo(url: String) {
        val id = Uri.parse(url).lastPathSegment
        if (url.contains("vimeo") && id != null) {
            // Nothing is loaded when the config fails or carries no playable link.
            liveViewModel.getVimeoConfig(id).observe(viewLifecycleOwner) { resource ->
                if (resource.isSuccessful) resource.data?.getPlayableLink()?.let { load(it) }
            }
        } else load(url)
    }

    private fun load(url: String) {
        // A new helper on each call, taking the view model's mute setting; the field keeps the
        // latest so play, pause and release reach it.
        val helper = PlayerHelper(requireView().findViewById<PlayerView>(ViewIds.pvVideoPlayer), liveViewModel.videoMute)
        playerHelper = helper
        helper.loader(url, object : Player.EventListener {
            override fun onPlaybackStateChanged(state: Int) {
                helper.onStateChanged()
                // Each state change goes to the helper first; reaching the end tells the view
                // model the workout is complete.
                if (state == Player.STATE_ENDED) liveViewModel.requestComplete()
            }
        })
    }

    // The slider runs over the workout's whole duration, in seconds.
    private fun startSliderAnimation() {
        val slider = requireView().findViewById<ProgressBar>(ViewIds.videoProgress)
        slider.max = totalDuration
        // Runs from the seconds already done to the total, e.g. 120 done of 600 animates 120 to
        // 600 over 480000 ms; more seconds done than the total gives a zero duration instead of a
        // negative one.
        animator = ObjectAnimator.ofInt(slider, "progress", liveViewModel.getDuration(), totalDuration)
        animator.duration = (totalDuration - liveViewModel.getDuration()).coerceAtLeast(0) * 1000L
        animator.start()
    }

    private fun pauseAnimation() {
        // A pause before startWorkout finds no animator yet, and the check keeps that from
        // throwing.
        if (::animator.isInitialized) animator.pause()
    }

    private fun resumeAnimation() {
        if (::animator.isInitialized) animator.resume()
    }

    fun startWorkout() {
        liveViewModel.startWorkout()
        playerHelper?.play()
        startSliderAnimation()
        // The clock resumes from the day's stored duration taken as seconds, so 90 becomes 90000
        // ms; with no stored day it starts at zero.
        chronometerHelper.setElapsedTime((WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.duration ?: 0) * 1000)
        chronometerHelper.start()
        requireView().findViewById<android.widget.Chronometer>(ViewIds.chronometer).setOnChronometerTickListener {
            // Each tick writes whole elapsed seconds, e.g. 90999 ms gives 90.
            liveViewModel.updateDuration((chronometerHelper.getElapsedTime() / 1000).toInt())
        }
    }

    fun requestResume() {
        liveViewModel.requestResume()
        playerHelper?.play()
        resumeAnimation()
        chronometerHelper.start()
    }

    private fun requestPause() {
        liveViewModel.requestPause()
        playerHelper?.pause()
        pauseAnimation()
        chronometerHelper.stop()
    }

    fun onBackPressed() {
        // While already paused, another back press does nothing, so only one pause overlay opens.
        if (liveViewModel.pauseListener.value == true) return
        requestPause()
        addOverlay(WorkoutPausedFragment.newInstance(WorkoutType.WORKOUT.value))
    }

    private fun onWorkoutFinish() {
        playerHelper?.pause()
        // The summary gets the elapsed time in milliseconds.
        addOverlay(WorkoutSummaryFragment.newInstance(chronometerHelper.getElapsedTime().toInt(), WorkoutType.WORKOUT.value))
    }

    private fun addOverlay(fragment: Fragment) {
        // Overlays go into overlayContainer under their class's simple name and onto the child
        // back stack, so popping it removes the top overlay.
        childFragmentManager.beginTransaction()
            .add(R.id.overlayContainer, fragment, fragment.javaClass.simpleName)
            .addToBackStack(null)
            .commit()
    }

    override fun onDestroyView() {
        // The player is released before the view goes; clearing the store also clears
        // liveViewModel, and the shared day data is dropped so the next workout starts without it.
        playerHelper?.release()
        viewModelStore.clear()
        WorkoutDayWiseRepository.dayWiseWrap = null
        super.onDestroyView()
    }
}
