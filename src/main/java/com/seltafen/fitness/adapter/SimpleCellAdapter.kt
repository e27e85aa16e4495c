/*
 * Renders recipe detail cells through five delegates, like LifecycleCellAdapter but with
 * UnorderedPointAdapter in place of StepDelegate, and shows the constructor's modelList
 * immediately.
 */
package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.ui.adapter.NoteDelegate
import app.ui.adapter.TitleDescDelegate
import app.adapter.item.Cell
import com.seltafen.fitness.mealcards.RecipeContentAdapter as MealImageAdapter
import com.seltafen.fitness.mealcards.RecipeMacrosAdapter
import com.seltafen.fitness.mealcards.UnorderedPointAdapter

class SimpleCellAdapter(
    private val modelList: MutableList<Cell>
) :
    com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(TitleDescDelegate())
        delegatesManager.addDelegate(NoteDelegate())
        delegatesManager.addDelegate(MealImageAdapter())
        delegatesManager.addDelegate(RecipeMacrosAdapter())
        delegatesManager.addDelegate(UnorderedPointAdapter())

        setItems(modelList)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>){
        // Replaces the initial modelList, and notifyDataSetChanged is needed because setItems
        // alone would leave the visible rows stale.
        setItems(cells)
        notifyDataSetChanged()
    }


}
