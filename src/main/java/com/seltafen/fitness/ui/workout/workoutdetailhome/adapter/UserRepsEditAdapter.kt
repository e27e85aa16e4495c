/*
 * Backs the list of editable sets with two kinds of row: set rows drawn by UserRepsEditDelegate,
 * and a trailing add-set row whose tap is passed to the listener's onCellAdded. Callers hand plain
 * set cells to updateList, which appends the add-set cell itself before redrawing.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter

import app.adapter.item.Cell
import app.exercise.detail.SetInstruction
import com.seltafen.fitness.ui.workout.ExerciseRepsAddNewCell
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.OnAddSetClickListener
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.UserRepsAddDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.UserRepsEditDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class UserRepsEditAdapter(
    modelList: List<Cell>,
    listener: EditRepsInteractionListener
) : ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(UserRepsEditDelegate())
        // Only onCellAdded of the listener's four callbacks is wired up here. The anonymous object
        // adapts the delegate's OnAddSetClickListener to it.
        delegatesManager.addDelegate(UserRepsAddDelegate(object : OnAddSetClickListener {
            override fun onAddSet() = listener.onCellAdded()
        }))
        // The first list is shown as given, with no add-set cell appended.
        setItems(modelList)
    }

    fun updateList(list: List<Cell>) {
        // Copying first leaves the caller's list untouched. The add-set cell always goes last, so
        // three set cells give four rows.
        val modList: MutableList<Cell> = list.toMutableList()
        modList.add(ExerciseRepsAddNewCell())
        setItems(modList)
        notifyDataSetChanged()
    }

    interface EditRepsInteractionListener {
        fun onCellWeightCountChanged(weight: String, cell: SetInstruction)
        fun onCellRepCountChanged(repCount: Double, cell: SetInstruction)
        fun onCellDeleted(cell: SetInstruction)
        fun onCellAdded()
    }
}
