package com.seltafen.fitness.ui.workout

import androidx.lifecycle.Observer

// Speaks the exercise once the observed position matches its own
internal class ExerciseSpeechObserver(
    private val position: Int,
    private val exerciseCell: ExerciseCell,
    private val fragment: ASExerciseFragment
) : Observer<Int> {
    override fun onChanged(t: Int?) {
        if (t != null && this.position == t) {
            fragment.liveViewModel.requestSpeech(exerciseCell.buildSpeech())
        }
    }
}
