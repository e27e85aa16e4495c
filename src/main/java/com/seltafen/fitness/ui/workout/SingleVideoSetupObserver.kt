/*
 * Runs the fragment's one-time workout setup on the first emission seen while the shared flag is
 * true; the emitted state itself is ignored. Setup resets the view model, copies the workout's
 * durations with missing ones as 0, and passes the first media URL to setUpVideo when there is
 * one.
 */
package com.seltafen.fitness.ui.workout

import androidx.lifecycle.Observer
import app.sync.model.DayWiseData as DataState
import java.util.concurrent.atomic.AtomicReference

internal class SingleVideoSetupObserver(
    private val firstCall: AtomicReference<Boolean?>,
    private val fragment: SingleVideoFragment
) : Observer<DataState> {

    override fun onChanged(state: DataState?) {
        // Only the first emission sets up durations and the video
        if (firstCall.get() == true) {
            fragment.liveViewModel.setInitialState()
            fragment.liveViewModel.resetState()
            // Cleared before the workout is read, so a null workout still ends setup; a null flag
            // skips setup just as false does.
            firstCall.set(false)
            val workout = fragment.liveViewModel.workout
            if (workout != null) {
                fragment.introDuration = workout.introDuration ?: 0
                fragment.outroDuration = workout.outroDuration ?: 0
                fragment.warmUpDuration = workout.warmupDuration ?: 0
                // A zero or missing totalDuration falls back to duration: totalDuration 0 with
                // duration 1800 gives 1800.
                fragment.totalDuration = if ((workout.totalDuration ?: 0) != 0) {
                    workout.totalDuration ?: 0
                } else {
                    workout.duration ?: 0
                }
                workout.media?.getOrNull(0)?.url?.let { url ->
                    fragment.setUpVideo(url)
                }
            }
        }
    }
}
