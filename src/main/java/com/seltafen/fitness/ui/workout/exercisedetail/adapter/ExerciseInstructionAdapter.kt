package com.seltafen.fitness.ui.workout.exercisedetail.adapter

import app.adapter.item.Cell
import com.seltafen.fitness.ui.workout.exercisedetail.adapter.delegate.ExerciseInstructionDelegate
import i.e.a.e

class ExerciseInstructionAdapter : e<List<Cell>> {

    constructor(list: List<Cell>) : super() {
        delegatesManager.b(ExerciseInstructionDelegate())
        items = list
    }
}
