/*
 * Shows only the user-reps part of a workout: the reps card header, the reps rows and two kinds of
 * separator, with taps on reps rows forwarded to onCellClick. It reuses delegates that
 * WorkoutDetailAdapter also registers but declares its own ButtonClickListener, so a caller
 * serving both adapters implements two separate interfaces.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter

import app.adapter.item.Cell
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailCardSeperatorDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailExerciseSeparatorDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailUserRepsCardHeaderDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailsUserRepsDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class WorkoutDetailUserRepsAdapter(modelList: List<Cell>,buttonClick: ButtonClickListener) :
    ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(WorkoutDetailUserRepsCardHeaderDelegate())
        delegatesManager.addDelegate(WorkoutDetailsUserRepsDelegate(buttonClick::onCellClick))
        delegatesManager.addDelegate(WorkoutDetailExerciseSeparatorDelegate())
        delegatesManager.addDelegate(WorkoutDetailCardSeperatorDelegate())
        setItems(modelList)
    }

    /**
     * Replaces the list and redraws every row. Unlike the edit adapter, no extra cell is appended.
     */
    fun updateList(list: List<Cell>) {
        setItems(list)
        notifyDataSetChanged()
    }

    interface ButtonClickListener {
        fun onCellClick(cellID: Cell?)
    }
}
