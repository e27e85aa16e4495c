package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

// Told when the "add a set" row is tapped.
interface OnAddSetClickListener {
    fun onAddSet()
}
