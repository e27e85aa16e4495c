/*
 * Adapter with a single flex-item delegate that passes item clicks and delete clicks by position
 * to an ItemActionListener. It never sets items itself.
 */
package com.seltafen.fitness.ui.onboarding.adapter

import app.adapter.item.Cell
import app.editor.tiles.adapters.FlexItemAdapter
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class ItemActionAdapter(itemClick:ItemActionListener) : ListDelegationAdapter<List<Cell>>(){

   init {
       delegatesManager.addDelegate(FlexItemAdapter(onItemClick = {
           itemClick.onItemClick(it)
       }, onDeleteItemClick = {
           itemClick.onDeleteItemClick(it)
       }));

   }

   interface ItemActionListener{
     fun onItemClick(position:Int)
     fun onDeleteItemClick(position:Int)
   }
}
