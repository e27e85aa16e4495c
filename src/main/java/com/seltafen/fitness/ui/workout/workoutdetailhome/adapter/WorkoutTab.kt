package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter

// The pages of the workout detail's tabs, in order.
enum class WorkoutTab(val position: Int, val displayName: String) {
    TAB_EXERCISES(0, "Exercises"),
    TAB_REPS_WEIGHTS(1, "Reps & Weights")
}
