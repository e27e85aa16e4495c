package com.seltafen.fitness.ui.workout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.exercise.detail2.WorkoutDetailViewModel

class LiveWorkoutFragmentSpecialInlinedSharedViewModelClosure2(private val fragment: Fragment, private val qualifier: r.b.c.j.a_2?, private val parameters: (() -> Any?)?) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return r.b.b.a.e.a.a_2.a(fragment, WorkoutDetailViewModel::class, qualifier, parameters)
    }
}
