package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import androidx.lifecycle.LifecycleOwner
import app.ui.adapter.NoteDelegate
import app.ui.adapter.StepDelegate
import app.ui.adapter.TitleDescDelegate
import app.adapter.item.Cell
import com.seltafen.fitness.ui.mealcards.MealImageAdapter
import com.seltafen.fitness.mealcards.RecipeMacrosAdapter

class LifecycleCellAdapter(
    private val modelList: MutableList<Cell>,
    private val lifeCycleOwner: LifecycleOwner
) :
    i.e.a.e<List<Cell>>() {

    init {
        delegatesManager.b(TitleDescDelegate())
        delegatesManager.b(NoteDelegate())
        delegatesManager.b(MealImageAdapter())
        delegatesManager.b(RecipeMacrosAdapter())
        delegatesManager.b(StepDelegate())

        setItems(modelList)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>){
        setItems(cells)
        notifyDataSetChanged()
    }


}
