package com.seltafen.fitness.ui.workout.workoutsummary

import android.content.ComponentCallbacks
import com.seltafen.fitness.ui.workout.LiveWorkoutViewModel

public class WorkoutSummaryFragmentSpecialInlinedInjectClosure(
	private val owner: ComponentCallbacks,
        private val qualifier: r.b.c.j.a_2?,
	private val parameters: (() -> Any?)?
) : () -> LiveWorkoutViewModel {
    override fun invoke(): LiveWorkoutViewModel =
            r.b.a.b.a.a_2.a(owner).e().j().g(LiveWorkoutViewModel::class, qualifier, parameters)
}
