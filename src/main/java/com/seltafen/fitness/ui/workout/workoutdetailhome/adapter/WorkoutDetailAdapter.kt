/*
 * Drives the workout detail screen's list, turning each Cell into a row through fourteen adapter
 * delegates: header, stats, banner, exercise cards, cardio sections and user-reps cards. Both
 * listeners are handed out at construction. Taps from the header, exercise and user-reps rows go
 * to ButtonClickListener.onCellClick, and WorkoutStatsDelegate receives the OnTabSelectListener.
 * After construction the whole list is swapped through updateList.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter

import app.adapter.item.Cell
import com.seltafen.fitness.ui.workout.workoutdetailhome.WorkoutBannerDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.CardioCardHeaderDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.CardioDetailDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.CardioFooterDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.CardioHeaderDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.OnTabSelectListener
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailCardExerciseDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailCardFooterDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailCardHeaderDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailCardSeperatorDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailExerciseSeparatorDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailHeaderDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailUserRepsCardHeaderDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutDetailsUserRepsDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.WorkoutStatsDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class WorkoutDetailAdapter(
    modelList: List<Cell>,
    buttonClick: ButtonClickListener,
    listener: OnTabSelectListener
) : ListDelegationAdapter<List<Cell>>() {
    /**
     * The delegates manager assigns view types in registration order and gives each item to the
     * first registered delegate that accepts it. Reordering these lines therefore changes which
     * delegate wins when two accept the same cell.
     */
    init {
        // The bound references to buttonClick::onCellClick make the header, exercise and user-reps
        // delegates all report to the same listener object.
        delegatesManager.addDelegate(WorkoutDetailHeaderDelegate(buttonClick::onCellClick))
        delegatesManager.addDelegate(WorkoutStatsDelegate(listener))
        delegatesManager.addDelegate(WorkoutBannerDelegate())
        delegatesManager.addDelegate(WorkoutDetailCardHeaderDelegate())
        delegatesManager.addDelegate(WorkoutDetailCardFooterDelegate())
        // The exercise rows report taps through the same callback as the header, so the listener
        // must tell the cases apart from the Cell it receives.
        delegatesManager.addDelegate(WorkoutDetailCardExerciseDelegate(buttonClick::onCellClick))
        delegatesManager.addDelegate(WorkoutDetailExerciseSeparatorDelegate())
        delegatesManager.addDelegate(WorkoutDetailCardSeperatorDelegate())
        delegatesManager.addDelegate(CardioHeaderDelegate())
        delegatesManager.addDelegate(CardioCardHeaderDelegate())
        delegatesManager.addDelegate(CardioDetailDelegate())
        delegatesManager.addDelegate(CardioFooterDelegate())
        delegatesManager.addDelegate(WorkoutDetailUserRepsCardHeaderDelegate())
        delegatesManager.addDelegate(WorkoutDetailsUserRepsDelegate(buttonClick::onCellClick))
        setItems(modelList)
    }

    fun updateList(list: List<Cell>) {
        // The list is replaced without diffing, so every visible row is rebound even when only one
        // cell changed.
        setItems(list)
        notifyDataSetChanged()
    }

    /**
     * onCellClick receives the tapped Cell itself, whatever the parameter name suggests, and its
     * type allows null.
     */
    interface ButtonClickListener {
        fun onCellClick(cellID: Cell?)
    }
}
