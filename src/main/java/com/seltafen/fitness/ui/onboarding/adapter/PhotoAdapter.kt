/*
 * Shows photo cells through the library's PhotoAdapter, which has the same name and is written
 * with its full package. Clicks and deletions go to the listener by position.
 */
package com.seltafen.fitness.ui.onboarding.adapter

import app.adapter.item.Cell
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class PhotoAdapter(private val itemClick: PhotoActionListener) : ListDelegationAdapter<List<Cell>>() {

    init {
        delegatesManager.addDelegate(app.editor.tiles.adapters.PhotoAdapter(onClick = { itemClick.onItemClick(it)}
            , onPhotoDelete = {
                itemClick.onPhotoDelete(it)
            }))
    }

    fun setData(onBoardingPhotoList: MutableList<Cell>) {

        // Nothing sets items before the first call to setData.
        setItems(onBoardingPhotoList)
        notifyDataSetChanged()
    }

    interface PhotoActionListener
    {
       fun onPhotoDelete(position:Int)
       fun onItemClick(position: Int)
    }
}
