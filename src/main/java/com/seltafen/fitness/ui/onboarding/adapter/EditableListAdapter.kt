package com.seltafen.fitness.ui.onboarding.adapter

import app.adapter.item.Cell
import app.editor.tiles.adapters.AddTextDelegate
import app.editor.tiles.adapters.HeaderDelegate
import app.editor.tiles.adapters.TileAdapter2
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class EditableListAdapter(onBoardingDelegateList: List<Cell>, itemClick: EditableListListener, onItemEdited: ItemEditListener) : ListDelegationAdapter<List<Cell>>() {

    private val editDelegate: TileAdapter2
    init {

        editDelegate = TileAdapter2(
            itemClick = { position, isMultiSelection ->itemClick.onItemClick(position, isMultiSelection)},
            onItemEdited = { key, position, data -> onItemEdited.onItemEdited(key, position, data) },
            onItemDeleted = { itemClick.onItemDelete(it) },
            currentSelectionStyle={itemClick.onCurrentTileSelected(it)}
        )

        delegatesManager.addDelegate(editDelegate)
        delegatesManager.addDelegate(
            AddTextDelegate(
            submitItem = {
            itemClick.onItemAdd(it)
        }, onTextChange = {
            itemClick.onAddTextChanged(it)
        })
        )
        delegatesManager.addDelegate(
            HeaderDelegate(headerClick = { position, isSelected ->
                itemClick.onItemClick(
                    position,
                    isSelected
                )
            })
        )
        setItems(onBoardingDelegateList)


    }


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
