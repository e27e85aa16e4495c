/*
 * Shows a list of cells in a RecyclerView through a single ExerciseInstructionDelegate, so only
 * InstructionCount cells get a view type.
 */
package com.seltafen.fitness.ui.workout.exercisedetail.adapter

import app.adapter.item.Cell
import com.seltafen.fitness.ui.workout.exercisedetail.adapter.delegate.ExerciseInstructionDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class ExerciseInstructionAdapter : ListDelegationAdapter<List<Cell>> {

    constructor(list: List<Cell>) : super() {
        delegatesManager.addDelegate(ExerciseInstructionDelegate())
        items = list
    }
}
