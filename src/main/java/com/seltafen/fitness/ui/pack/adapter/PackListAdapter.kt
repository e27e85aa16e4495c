package com.seltafen.fitness.ui.pack.adapter

import app.adapter.item.Cell
import app.home.cells.PackOptionsCell
import i.e.a.e
import unnamed.PackAdapter

class PackListAdapter(interactionListener: InteractionListener) :
    e<List<Cell>>() {

  init {
    delegatesManager.b(PackAdapter(interactionListener))
  }

  fun setData(modelList: List<Cell>) {
    setItems(modelList)
    notifyDataSetChanged()
  }

  interface InteractionListener {
    fun onOptionSelected(cell: Cell, option: PackOptionsCell)
  }
}
