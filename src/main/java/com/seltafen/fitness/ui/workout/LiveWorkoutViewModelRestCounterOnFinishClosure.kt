/*
 * When the rest countdown ends, moves to the next item only if auto-scroll is enabled.
 */
package com.seltafen.fitness.ui.workout

internal class LiveWorkoutViewModelRestCounterOnFinishClosure(private val counter: LiveWorkoutViewModel.RestCounter): Runnable {
    override fun run() {
        if (counter.viewModel.autoScrollEnabled) {
            counter.viewModel.jumpToNext()
        }
    }
}
