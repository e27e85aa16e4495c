/*
 * Shows a list of Cell items in a RecyclerView, handing all row rendering to a single PackAdapter
 * delegate that receives the listener to notify when a pack option is chosen.
 */
package com.seltafen.fitness.ui.pack.adapter

import app.adapter.item.Cell
import app.home.cells.PackOptionsCell
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import unnamed.PackAdapter

class PackListAdapter(interactionListener: InteractionListener) :
    ListDelegationAdapter<List<Cell>>() {

  init {
    delegatesManager.addDelegate(PackAdapter(interactionListener))
  }

  fun setData(modelList: List<Cell>) {
    setItems(modelList)
    notifyDataSetChanged()
  }

  interface InteractionListener {
    fun onOptionSelected(cell: Cell, option: PackOptionsCell)
  }
}
