/*
 * Binds one exercise-set row of the same Cell list. ExerciseCell items are claimed,
 * item_ex_picker_cell is inflated, and taps on the content area go to the optional onCellClick
 * callback. bind fills the group header, the set counter, a set-type label, the completion icon
 * and the focus highlight, and then the counts. The counts have two modes. For a completed set
 * that is not a duration, the logged value and weight show beside "/ target" texts. Otherwise the
 * targets from primaryText and primaryWt fill the count views, and the target views are set
 * hidden.
 */
package com.seltafen.fitness.ui.workout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.NumberUtils
import com.seltafen.base.utils.ViewUtils.setVisible
import com.seltafen.fitbud.data.WorkoutSetType
import com.pdora.app.R.id as ViewIds
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R
import app.sync.model.MeasurementUnits

class ExPickerItemDelegate constructor(
  private val onCellClick: ((cell: Cell) -> Unit)?
) :
    AbsListItemAdapterDelegate<ExerciseCell, Cell, ExPickerItemDelegate.CellViewHolder>() {
  override fun isForViewType(
    item: Cell,
    items: MutableList<Cell>,
    position: Int
  ): Boolean {
    return item is ExerciseCell
  }

  override fun onCreateViewHolder(parent: ViewGroup): CellViewHolder {
    return CellViewHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.item_ex_picker_cell, parent, false)
    )
  }

  override fun onBindViewHolder(
    item: ExerciseCell,
    holder: CellViewHolder,
    payloads: MutableList<Any>
  ) {
    holder.bind(item)
  }

  /**
   * Inner, so the click listener can reach the delegate's onCellClick.
   */
  inner class CellViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
    fun bind(cell: ExerciseCell) {
      // header
      setVisible(
          indexOfExerciseInGroup(
              cell
          ) == 0,
          itemView.findViewById<ConstraintLayout>(ViewIds.clHeader)
      )
      // For example, currentSet 2 in a group of 4 sets reads "2 / 4".
      itemView.findViewById<TextView>(ViewIds.tvSetValueText).text =
          "${cell.currentSet} / ${cell.group.sets}"
      itemView.findViewById<TextView>(ViewIds.tvName).text =
          cell.exerciseWrap?.model?.name?.trim() ?: "--"
      val default = itemView.context.getString(R.string.set_text_default)
      // The group type counts only when it is non-null and, lowercased, differs from
      // WorkoutSetType.DEFAULT.value. A type "superset" then yields "Superset " plus the
      // set_text_default string; any other case yields that string alone.
      val superSet = if (cell.group.type != null && cell.group.type?.toLowerCase() != WorkoutSetType.DEFAULT.value) cell.group.type else ""
      val setType = if (!superSet.isNullOrEmpty()) "${superSet.capitalize()} $default" else default
        itemView.findViewById<TextView>(ViewIds.tvSetText).text = setType

      // A null log counts as not completed here and below.
      itemView.findViewById<ImageView>(ViewIds.ivStatus)
          .setImageResource(if (cell.exerciseLog?.completed == true) R.drawable.ic_tick else R.drawable.ex_picker_circle)
      itemView.findViewById<ImageView>(ViewIds.ivStatus)
          .setBackgroundResource(if (cell.exerciseLog?.completed == true) R.drawable.ex_picker_circle_filled else R.drawable.ex_picker_circle)
      itemView.findViewById<ConstraintLayout>(ViewIds.clContent).setBackgroundResource(
          if (cell.isFocused) R.color.live_workout_ex_highlight_bg else R.color.transparent
      )
      // The listener is replaced on every bind, so a recycled holder reports its current cell.
      itemView.findViewById<ConstraintLayout>(ViewIds.clContent).setOnClickListener {
        onCellClick?.invoke(cell)
      }

      val primaryWt = primaryWt(
          cell
      )
      setVisible(
          primaryWt.isNotEmpty(),
          itemView.findViewById<View>(ViewIds.countSeparator),
          itemView.findViewById<TextView>(ViewIds.secondaryCount),
          itemView.findViewById<TextView>(ViewIds.secondaryNotation)
      )

      // Used only as a flag. It is non-null for a completed set that is not a duration, so
      // duration sets always take the target mode.
      val isCompleted = if (!cell.isDuration() && cell.exerciseLog?.completed == true
      ) itemView else null

      setVisible(true, itemView.findViewById<TextView>(ViewIds.primaryAssignedCount))
      setVisible(primaryWt.isNotEmpty(), itemView.findViewById<TextView>(ViewIds.secondaryAssignedCount))

      // A logged value of 0 shows "--". In target mode this text is overwritten below.
      itemView.findViewById<TextView>(ViewIds.primaryCount).text =
          if (cell.exerciseLog?.value == 0) "--" else "${cell.exerciseLog?.value}"

      // A weight of exactly 0.0 shows "--". Otherwise the weight passes through convertWeight with
      // the "weight" key and is formatted by NumberUtils.
      itemView.findViewById<TextView>(ViewIds.secondaryCount).text =
              if (cell.exerciseLog?.weight == 0.0) "--" else cell.exerciseLog?.let {
                  NumberUtils.formatNumber(
                      MeasurementUnits.convertWeight(
                          it.weight,
                          "weight"
                      )
                  )
              }

      itemView.findViewById<TextView>(ViewIds.primaryAssignedCount).text =
        "/ ${primaryText(
            cell
        )}"
      itemView.findViewById<TextView>(ViewIds.secondaryAssignedCount).text =
        "/ $primaryWt"
      // Target mode hides the "/ target" views set visible above and writes the targets into the
      // count views.
      if (isCompleted == null) {
        setVisible(
            false, itemView.findViewById<TextView>(ViewIds.primaryAssignedCount),
            itemView.findViewById<TextView>(ViewIds.secondaryAssignedCount)
        )

        itemView.findViewById<TextView>(ViewIds.primaryCount).text =
            primaryText(
                cell
            )
        itemView.findViewById<TextView>(ViewIds.secondaryCount).text =
          primaryWt
      }

      // A duration gives "sec" and a completed set gives "reps". Otherwise secondaryText is
      // lowercased and every "per" substring, even inside a word, becomes "/", so "Reps per side"
      // becomes "reps / side".
      itemView.findViewById<TextView>(ViewIds.primaryNotation).text =
          if (cell.isDuration()) "sec" else if (isCompleted != null) "reps" else secondaryText(
            cell
        ).toLowerCase().replace("per", "/")

      itemView.findViewById<TextView>(ViewIds.secondaryNotation).text =
        secondaryWt(
            cell
        )
    }
  }
}
