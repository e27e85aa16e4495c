/*
 * Binds rest rows of the Cell list. RestCell items are claimed, item_ex_picker_rest is inflated,
 * and bind shows the rest length in seconds, sets the divider hidden when the cell is lastInGroup,
 * and highlights the focused row. The whole row gets an empty click listener.
 */
package com.seltafen.fitness.ui.workout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.seltafen.base.utils.ViewUtils.setVisible
import com.pdora.app.R.id as ViewIds
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R

class ExPickerRestDelegate constructor(
  private val onCellClick: ((cell: Cell) -> Unit)?
) :
    AbsListItemAdapterDelegate<RestCell, Cell, ExPickerRestDelegate.CellViewHolder>() {
  override fun isForViewType(
    item: Cell,
    items: MutableList<Cell>,
    position: Int
  ): Boolean {
    return item is RestCell
  }

  override fun onCreateViewHolder(parent: ViewGroup): CellViewHolder {
    return CellViewHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.item_ex_picker_rest, parent, false)
    )
  }

  override fun onBindViewHolder(
    item: RestCell,
    holder: CellViewHolder,
    payloads: MutableList<Any>
  ) {
    holder.bind(item)
  }

  inner class CellViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
    fun bind(cell: RestCell) {
      // A consideredDuration() of 45 reads "45 sec".
      itemView.findViewById<TextView>(ViewIds.tvSetValueText).text = "${cell.consideredDuration()} sec"
      setVisible(
          !cell.lastInGroup,
          itemView.findViewById<View>(ViewIds.divider)
      )

      // Colours the whole row, unlike the exercise row, which sets a background resource on
      // clContent only.
      itemView.setBackgroundColor(
          itemView.resources.getColor(
              if (cell.isFocused) R.color.live_workout_ex_highlight_bg else R.color.transparent
          )
      )

      // rest cells take no action on click
      itemView.setOnClickListener {
      }
    }
  }
}
