package com.seltafen.fitness.ui.workout

import app.adapter.item.Cell
import app.measure.ui.tracking.OnSaveListener
import app.measure.ui.tracking.SaveButtonAdapter
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.OnAddSetClickListener
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.UserRepsAddDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.UserRepsEditDelegate
import i.e.a.e

class RepWeightEditAdapter(
    listener: OnAddSetClickListener,
    saveListener: OnSaveListener
) : e<List<Cell>>() {

    init {
        delegatesManager.b(UserRepsAddDelegate(listener))
        delegatesManager.b(UserRepsEditDelegate())
        delegatesManager.b(SaveButtonAdapter(saveListener))
    }

    fun update(list: List<Cell>) {
        setItems(list)
        notifyDataSetChanged()
    }

}
