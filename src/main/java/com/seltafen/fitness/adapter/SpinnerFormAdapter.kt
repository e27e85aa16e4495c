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
    i.e.a.e<List<Cell>>() {

    init {
        delegatesManager.b(InputCellDelegate(formCellListener))
        delegatesManager.b(NutritionHeaderAdapter())
        delegatesManager.b(UserInputAdapter(onSpinnerItemClick::onItemClick, null, formCellListener))
        delegatesManager.b(ButtonAdapter())

        setItems(modelList)
    }

    interface OnSpinnerItemClickListener {
        fun onItemClick(id: String, cell: Cell, pos: Int)
    }
}
