/*
 * Callback for a chosen tab position, with two named position constants.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

interface OnTabSelectListener {
    companion object {
        val EXERCISES = 1
        val REP_N_WEIGHT = 2
    }

    fun onTabSelected(position: Int)
}
