/*
 * Builds a form from four delegates over a list that is set once at construction, and no method
 * here replaces that list later. formCellListener is shared by both input delegates, so every
 * field reports through one listener.
 */
package com.seltafen.fitness.adapter

import app.adapter.item.Cell
import app.ui.celllist.ButtonAdapter
import app.ui.celllist.InputCellDelegate
import app.ui.celllist.UserInputAdapter
import app.ui.celllist.UserInputListener
import com.seltafen.fitness.mealcards.NutritionHeaderAdapter

class SpinnerFormAdapter(
    modelList: List<Cell>,
    onSpinnerItemClick: OnSpinnerItemClickListener,
    formCellListener: UserInputListener
) :
    com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(InputCellDelegate(formCellListener))
        delegatesManager.addDelegate(NutritionHeaderAdapter())
        delegatesManager.addDelegate(UserInputAdapter(onSpinnerItemClick::onItemClick, null, formCellListener))
        delegatesManager.addDelegate(ButtonAdapter())

        setItems(modelList)
    }

    interface OnSpinnerItemClickListener {
        /**
         * Receives an identifier string, the clicked cell and its position, and is handed to
         * UserInputAdapter as a bound function reference.
         */
        fun onItemClick(id: String, cell: Cell, pos: Int)
    }
}
