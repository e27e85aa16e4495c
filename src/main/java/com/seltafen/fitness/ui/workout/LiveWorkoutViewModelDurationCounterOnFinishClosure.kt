/*
 * When the duration countdown ends, moves to the next item only if auto-scroll is enabled.
 */
package com.seltafen.fitness.ui.workout

internal class LiveWorkoutViewModelDurationCounterOnFinishClosure(private val counter: LiveWorkoutViewModel.DurationCounter): Runnable{
    override fun run() {
        if (counter.viewModel.autoScrollEnabled) {
            counter.viewModel.jumpToNext()
        }
    }
}
