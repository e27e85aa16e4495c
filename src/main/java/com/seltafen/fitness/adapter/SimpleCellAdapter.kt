package com.seltafen.fitness.adapter

import android.annotation.SuppressLint
import app.ui.adapter.NoteDelegate
import app.ui.adapter.TitleDescDelegate
import app.adapter.item.Cell
import com.seltafen.fitness.ui.mealcards.MealImageAdapter
import com.seltafen.fitness.mealcards.RecipeMacrosAdapter
import com.seltafen.fitness.mealcards.UnorderedPointAdapter

class SimpleCellAdapter(
    private val modelList: MutableList<Cell>
) :
    i.e.a.e<List<Cell>>() {

    init {
        delegatesManager.b(TitleDescDelegate())
        delegatesManager.b(NoteDelegate())
        delegatesManager.b(MealImageAdapter())
        delegatesManager.b(RecipeMacrosAdapter())
        delegatesManager.b(UnorderedPointAdapter())

        setItems(modelList)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(cells: List<Cell>){
        setItems(cells)
        notifyDataSetChanged()
    }


}
