/*
 * Builds an adapter for an editable list by registering three cell delegates and passing their
 * callbacks to two listener interfaces. The tile delegate reports edits, deletions and selection,
 * and the add-text delegate reports adds and typing. Header clicks reuse onItemClick, so only the
 * position separates them from tile clicks. The edit delegate is kept in a field so that
 * updateItems can reach it later.
 */
package com.seltafen.fitness.ui.onboarding.adapter

import app.adapter.item.Cell
import app.editor.tiles.adapters.AddTextDelegate
import app.editor.tiles.adapters.HeaderDelegate
import app.editor.tiles.adapters.EditableTileAdapter
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class EditableListAdapter(onBoardingDelegateList: List<Cell>, itemClick: EditableListListener, onItemEdited: ItemEditListener) : ListDelegationAdapter<List<Cell>>() {

    private val editDelegate: EditableTileAdapter
    init {

        editDelegate = EditableTileAdapter(
            onClick = { position, isMultiSelection ->itemClick.onItemClick(position, isMultiSelection)},
            onTileItemEdited = onItemEdited::onItemEdited,
            onTitleItemDelete = { itemClick.onItemDelete(it) },
            onCurrentTileSelected={itemClick.onCurrentTileSelected(it)}
        )

        // Registration order is the order in which the delegates manager asks each delegate
        // whether it handles a cell.
        delegatesManager.addDelegate(editDelegate)
        delegatesManager.addDelegate(
            AddTextDelegate(
            onClick = {
            itemClick.onItemAdd(it)
        }, onAddTextChanged = {
            itemClick.onAddTextChanged(it)
        })
        )
        delegatesManager.addDelegate(
            HeaderDelegate(onClick = { position, isSelected ->
                itemClick.onItemClick(
                    position,
                    isSelected
                )
            })
        )
        setItems(onBoardingDelegateList)


    }


    /**
     * Leaves the cell list unchanged and only hands the names to the edit delegate, then rebinds
     * every row.
     */
    fun updateItems(arrayList: ArrayList<String>) {
        editDelegate.setTileNames(arrayList)
        notifyDataSetChanged()
    }

    interface EditableListListener {
        fun onItemAdd(item: String)
        fun onCurrentTileSelected(position: Int)
        fun onItemClick(position: Int, isMultiSelection: Boolean)
        fun onAddTextChanged(text: String)
        fun onItemDelete(position: Int)
    }

    interface ItemEditListener {
        fun onItemEdited(key: String, position: Int, data: String)
    }


}
