/*
 * Shows onboarding tiles through one TileAdapter delegate and passes tile clicks and current-tile
 * selection to the listener. The init block sets the first cells, and updateItems swaps in a new
 * list later.
 */
package com.seltafen.fitness.ui.onboarding.adapter

import app.adapter.item.Cell
import app.editor.tiles.adapters.TileAdapter
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class OnBoardingAdapter(onBoardingDelegateList: List<Cell>, itemClick: OnBoardingItemClickListener) :
    ListDelegationAdapter<List<Cell>>() {

    private val tileAdapter: TileAdapter

    init {

        tileAdapter = TileAdapter(onClick = { position, isMultiSelection ->
            itemClick.onItemClick(
                position,
                isMultiSelection
            )
        }, onCurrentTileSelected = {
            itemClick.onCurrentTileSelected(it)
        })
        delegatesManager.addDelegate(tileAdapter)


        setItems(onBoardingDelegateList)
    }

    fun updateItems(arrayList: MutableList<Cell>) {

        // setItems only replaces the list, so the notifyDataSetChanged that follows is what makes
        // the RecyclerView rebind every row.
        setItems(arrayList)
        notifyDataSetChanged()
    }

    interface OnBoardingItemClickListener {
        fun onItemClick(position: Int, isMultiSelection: Boolean)
        fun onCurrentTileSelected(position: Int)
    }
}
