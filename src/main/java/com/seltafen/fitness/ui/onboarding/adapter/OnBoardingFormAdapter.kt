/*
 * Builds an onboarding form from a mutable cell list drawn by four delegates. Selection,
 * height-spinner and button events go to the FormCellListener, and input changes go to the
 * UserInputListener shared by two delegates. insertCell, removeCell and indexOfKey edit or search
 * the items in place with per-item notifications.
 */
package com.seltafen.fitness.ui.onboarding.adapter

import app.adapter.item.Cell
import app.ui.cell.UserInputCell
import app.ui.celllist.ButtonCellDelegate
import app.ui.celllist.UserInputAdapter
import app.ui.celllist.UserInputListener
import com.seltafen.fitness.ui.onboarding.delegate.HeightSpinnerDelegate
import com.seltafen.fitness.ui.onboarding.delegate.UserInputDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class OnBoardingFormAdapter(
    modelList: MutableList<Cell>,
    bodyFatCellListener: FormCellListener,
    formCellListener: UserInputListener
) : ListDelegationAdapter<MutableList<Cell>>() {

    init {
        delegatesManager.addDelegate(
            UserInputAdapter(
                selectCallback = { key, value, position ->
                    bodyFatCellListener.onItemClick(
                        key,
                        value,
                        position
                    )
                },
                null,
                listener = formCellListener
            )
        )
        delegatesManager.addDelegate(HeightSpinnerDelegate(bodyFatCellListener))
        delegatesManager.addDelegate(UserInputDelegate(formCellListener))
        delegatesManager.addDelegate(ButtonCellDelegate({ bodyFatCellListener.onButtonClicked() }))
        setItems(modelList)
    }

    /**
     * The index must be from 0 to the current size. items is non-null because init set it.
     */
    fun insertCell(index: Int, cell: Cell) {
        items!!.add(index, cell)
        notifyItemInserted(index)
    }

    //Here we traversing all cells and finding index of which cell contains key.
    fun indexOfKey(key: String): Int {
        items!!.forEach {
            if (it is UserInputCell && it.key.orEmpty().contains(key)) {
                return items!!.indexOf(it)
            }
        }
        return -1
    }

    fun removeCell(index: Int) {
        // An index at or past the end is ignored and sends no notification. With 4 cells,
        // removeCell(4) does nothing.
        if (items!!.size > index) {
            items!!.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    interface FormCellListener {
        fun onItemClick(key: String, cell: Cell, position: Int)
        fun onButtonClicked()
    }


}
