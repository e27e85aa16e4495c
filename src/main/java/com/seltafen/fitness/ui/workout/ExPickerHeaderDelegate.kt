/*
 * Binds the header row of a RecyclerView list of Cell items through the AdapterDelegates library.
 * isForViewType claims ExPickerHeaderCell items, onCreateViewHolder inflates
 * item_ex_picker_header, and onBindViewHolder passes the cell to CellViewHolder.bind. bind reads
 * the wrapped exerciseCell and, depending on isDuration, fills either a duration view or the
 * count, notation and weight views. Views are looked up by id on each bind, and nothing is cached
 * between binds.
 */
package com.seltafen.fitness.ui.workout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.seltafen.base.utils.TimeFormatter
import com.seltafen.base.utils.ViewUtils.setVisible
import com.pdora.app.R.id as ViewIds
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R

class ExPickerHeaderDelegate :
  AbsListItemAdapterDelegate<ExPickerHeaderCell, Cell, ExPickerHeaderDelegate.CellViewHolder>() {
  override fun isForViewType(
    item: Cell,
    items: MutableList<Cell>,
    position: Int
  ): Boolean {
    // Any other Cell type is left to the adapter's other delegates.
    return item is ExPickerHeaderCell
  }

  override fun onCreateViewHolder(parent: ViewGroup): CellViewHolder {
    return CellViewHolder(
      LayoutInflater.from(parent.context)
          .inflate(R.layout.item_ex_picker_header, parent, false)
    )
  }

  override fun onBindViewHolder(
    item: ExPickerHeaderCell,
    holder: CellViewHolder,
    payloads: MutableList<Any>
  ) {
    // Payloads are ignored, so a partial update rebinds the whole row.
    holder.bind(item)
  }

  class CellViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
    fun bind(cell: ExPickerHeaderCell) {
      // Shows "--" when the wrap, its model or the name is null.
      itemView.findViewById<TextView>(ViewIds.tvName).text =
          cell.exerciseCell.exerciseWrap?.model?.name ?: "--"

      // The five count views get the opposite flag from the duration view, so one mode's views are
      // set visible and the other mode's are set hidden.
      setVisible(
          !cell.exerciseCell.isDuration(),
          itemView.findViewById<TextView>(ViewIds.primaryCount),
          itemView.findViewById<TextView>(ViewIds.primaryNotation),
          itemView.findViewById<View>(ViewIds.countSeparator),
          itemView.findViewById<TextView>(ViewIds.secondaryCount),
          itemView.findViewById<TextView>(ViewIds.secondaryNotation)
      )

      setVisible(cell.exerciseCell.isDuration(), itemView.findViewById<TextView>(ViewIds.tvDuration))

      if (cell.exerciseCell.isDuration()) {
        //duration
        itemView.findViewById<TextView>(
            ViewIds.tvDuration
        ).text = TimeFormatter.formatDuration(cell.duration)
      } else {
        //normal
        itemView.findViewById<TextView>(ViewIds.primaryCount).text =
          primaryText(cell.exerciseCell)
        itemView.findViewById<TextView>(ViewIds.primaryNotation).text =
            secondaryText(cell.exerciseCell)

        val primaryWt = primaryWt(
            cell.exerciseCell
        )
        // This runs after the mode-wide call above, so in the normal mode the three weight views
        // follow whether primaryWt is empty.
        setVisible(
            primaryWt.isNotEmpty(),
            itemView.findViewById<View>(ViewIds.countSeparator),
            itemView.findViewById<TextView>(ViewIds.secondaryCount),
            itemView.findViewById<TextView>(ViewIds.secondaryNotation)
        )

        itemView.findViewById<TextView>(ViewIds.secondaryCount).text = primaryWt

        itemView.findViewById<TextView>(ViewIds.secondaryNotation).text =
            secondaryWt(cell.exerciseCell)
      }
    }
  }
}
