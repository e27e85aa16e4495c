/*
 * Binds a cardio detail row that shows a time value, its unit, and an optional heart rate with its
 * unit, using the same create-then-bind flow as the other cell delegates. The holder's bind
 * decides how time is split. With the minute unit, whole minutes go in the main field and any
 * remainder goes in separate seconds fields; otherwise the raw value is shown. Visibility of every
 * field is recomputed on each bind from the cell alone.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.NumberUtils
import app.util.toggleVisibility as setVisible
import app.exercise.cell.CardioCardDetailCell
import com.seltafen.base.utils.DurationUnit
import com.seltafen.base.utils.TimeFormatter
import com.pdora.app.R.id as ViewIds
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R

class CardioDetailDelegate :
    AbsListItemAdapterDelegate<CardioCardDetailCell, Cell, CardioDetailDelegate.CardioDetailViewHolder>() {
    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean =
        item is CardioCardDetailCell

    override fun onBindViewHolder(
        item: CardioCardDetailCell,
        holder: CardioDetailViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): CardioDetailViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(
            R.layout.cardio_card_detail,
            parent,
            false
        )
        return CardioDetailViewHolder(layout)
    }

    class CardioDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cardioCardDetailCell: CardioCardDetailCell) {
            val time = cardioCardDetailCell.time
            // The seconds fields start hidden on every bind because holders are recycled and an
            // earlier row may have shown them; only the minute branch turns them back on.
            itemView.findViewById<View>(ViewIds.tvTimeSec)?.setVisible(false)
            itemView.findViewById<View>(ViewIds.tvTimeSecSuffix)?.setVisible(false)
            if (cardioCardDetailCell.timeSuffix == DurationUnit.MIN.value) {
                // Whole minutes in the main field, leftover seconds in the extra fields
                itemView.findViewById<TextView>(ViewIds.time).text =
                    NumberUtils.zeroPad(TimeFormatter.toMinutes(time), 2).toString()
                // Treats time as seconds. For time 150, 150 % 60 is 30, so the seconds field is
                // filled from zeroPad(30, 2); for time 120 the remainder is 0 and the seconds
                // fields stay hidden.
                if (time != null && time % 60 != 0) {
                    val view = itemView.findViewById<View>(ViewIds.timeSuffix)
                    // The seconds fields are shown only when the layout has a timeSuffix view,
                    // since findViewById returns null otherwise.
                    if (view != null) {
                        itemView.findViewById<TextView>(ViewIds.tvTimeSec).text =
                            time?.let { NumberUtils.zeroPad(it % 60, 2) }.toString()
                        itemView.findViewById<View>(ViewIds.tvTimeSec).setVisible(true)
                        itemView.findViewById<View>(ViewIds.tvTimeSecSuffix).setVisible(true)
                    }
                }
            } else {
                // With a null time this text becomes the string "null", but the visibility call
                // below hides the time field in that case.
                itemView.findViewById<TextView>(ViewIds.time).text = time?.let {
                    NumberUtils.zeroPad(it, 2)
                }.toString()
            }

            itemView.findViewById<View>(ViewIds.time).setVisible(time != null)
            itemView.findViewById<View>(ViewIds.timeSuffix)
                .setVisible(cardioCardDetailCell.timeSuffix.isNullOrEmpty().not())
            // The slash separates time from heart rate, so it appears only when both are present.
            itemView.findViewById<View>(ViewIds.slash).setVisible(
                cardioCardDetailCell.heartRate.isNullOrEmpty()
                    .not() && time != null
            )
            itemView.findViewById<View>(ViewIds.heartRate)
                .setVisible(cardioCardDetailCell.heartRate.isNullOrEmpty().not())
            itemView.findViewById<View>(ViewIds.heartRateSuffix)
                .setVisible(cardioCardDetailCell.heartRate.isNullOrEmpty().not())

            itemView.findViewById<TextView>(ViewIds.timeSuffix).text = cardioCardDetailCell.timeSuffix
            itemView.findViewById<TextView>(ViewIds.heartRate).text = cardioCardDetailCell.heartRate
            itemView.findViewById<TextView>(ViewIds.heartRateSuffix).text = cardioCardDetailCell.heartSuffix
            // INVISIBLE rather than GONE keeps the bar's space, so rows with a hidden bar stay
            // aligned with rows that show it.
            if (cardioCardDetailCell.hideVerticalBar) itemView.findViewById<View>(ViewIds.vVerticalBar).visibility =
                View.INVISIBLE else itemView.findViewById<View>(ViewIds.vVerticalBar).visibility = View.VISIBLE
        }
    }
}
