/*
 * Renders recipe detail cells through five delegates and shows the constructor's modelList as soon
 * as the adapter is built, so no update call is needed for the first display. Later calls to
 * update replace that list with a new one and redraw all rows.
 */
package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import androidx.lifecycle.LifecycleOwner
import app.ui.adapter.NoteDelegate
import app.ui.adapter.StepDelegate
import app.ui.adapter.TitleDescDelegate
import app.adapter.item.Cell
import com.seltafen.fitness.mealcards.RecipeContentAdapter as MealImageAdapter
import com.seltafen.fitness.mealcards.RecipeMacrosAdapter

class LifecycleCellAdapter(
    private val modelList: MutableList<Cell>,
    private val lifeCycleOwner: LifecycleOwner
) :
    com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(TitleDescDelegate())
        delegatesManager.addDelegate(NoteDelegate())
        delegatesManager.addDelegate(MealImageAdapter())
        delegatesManager.addDelegate(RecipeMacrosAdapter())
        delegatesManager.addDelegate(StepDelegate())

        setItems(modelList)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>){
        // From here on the adapter reads from cells instead of modelList.
        setItems(cells)
        notifyDataSetChanged()
    }


}
