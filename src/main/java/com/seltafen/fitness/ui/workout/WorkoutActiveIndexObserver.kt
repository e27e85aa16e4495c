/*
 * Reacts to a new active index by updating the progress bar with the completion percentage and
 * then posting a scroll of the pager to that index.
 */
package com.seltafen.fitness.ui.workout

import android.os.Handler
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import app.util.setAnimatedProgress
import com.pdora.app.R.id as ViewIds

internal class WorkoutActiveIndexObserver(val fragment: LiveWorkoutFragment, private val handler: Handler) : Observer<Int> {

    override fun onChanged(t: Int?) {
        t?.let {
            // Ignore positions past the adapter's items or when it has none
            if (it > fragment.adapter.itemCount || fragment.adapter.itemCount == 0) {
                return
            }
            val progressBar = fragment.requireView().findViewById<ProgressBar>(ViewIds.videoProgress)
            progressBar.setAnimatedProgress(fragment.liveViewModel.completedPercentage())

            // The handler runs the scroll 100 ms after the progress update.
            handler.postDelayed(ScrollToPositionRunnable(this, t), 100)
        }
    }


}
