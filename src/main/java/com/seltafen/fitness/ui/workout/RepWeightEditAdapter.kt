/*
 * Shows editable rep and weight rows in a list built from three delegates: one adds a set, one
 * edits a row and one draws the save button. Callers pass a complete cell list to update, which
 * replaces every item and redraws the whole list.
 */
package com.seltafen.fitness.ui.workout

import app.adapter.item.Cell
import app.measure.ui.tracking.OnSaveListener
import app.measure.ui.tracking.SaveButtonAdapter
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.OnAddSetClickListener
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.UserRepsAddDelegate
import com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate.UserRepsEditDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class RepWeightEditAdapter(
    listener: OnAddSetClickListener,
    saveListener: OnSaveListener
) : ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(UserRepsAddDelegate(listener))
        delegatesManager.addDelegate(UserRepsEditDelegate())
        delegatesManager.addDelegate(SaveButtonAdapter(saveListener))
    }

    fun update(list: List<Cell>) {
        setItems(list)
        notifyDataSetChanged()
    }

}
