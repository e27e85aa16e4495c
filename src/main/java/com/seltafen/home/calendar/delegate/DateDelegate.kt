/*
 * Draws one calendar day for CalendarDateCell items: a day-of-month number, a status dot tinted by
 * WorkoutStatus, and a selected background. A full bind sets the width, text, dot and selection
 * look, and attaches the click handler. A partial bind carrying DateSelectionData payloads only
 * switches the selected look through updateSelection, so a selection change does not rebind the
 * whole row. Both paths share applyStatusColor and compare the cell's date with today's yyyyMMdd
 * string to pick highlight resources. Both also end by giving a non-clickable date the light text
 * colour.
 */
package com.seltafen.home.calendar.delegate

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.seltafen.base.helper.DateHelper
import com.seltafen.home.R
import com.seltafen.home.calendar.CalendarDateCell
import com.seltafen.home.calendar.CalendarDateModel
import com.seltafen.home.calendar.DateSelectionListener
import com.seltafen.home.calendar.WorkoutStatus
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

/**
 * width is written into each cell's layout params. listener may be null, and then taps on
 * clickable dates do nothing.
 */
class DateDelegate(val width: Int, val listener: DateSelectionListener?) :
    AbsListItemAdapterDelegate<CalendarDateCell, Cell, DateDelegate.DateViewHolder>() {

    /**
     * Matches CalendarDateCell and any subclass of it, so other Cell types fall through to other
     * delegates in the manager.
     */
    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean =
        CalendarDateCell::class.java.isInstance(item)

    override fun onCreateViewHolder(parent: ViewGroup): DateViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.calendar_date_item, parent, false)
        return DateViewHolder(
            view
        )
    }

    override fun onBindViewHolder(
        item: CalendarDateCell,
        holder: DateViewHolder,
        payloads: MutableList<Any>
    ) {
        // A non-empty payload list means a partial update. Only DateSelectionData entries are
        // applied, other payload objects are ignored, and no full bind runs. When several are
        // queued, each is applied in order, so the last one decides the look.
        if (payloads.isNotEmpty()) {
            payloads.forEach {
                if (it is DateSelectionData) {
                    holder.updateSelection(item.calendarDate, it.isSelected)
                }
            }
        } else {
            // No payloads means a full bind, which resets every view property because the holder
            // may be recycled from another date.
            holder.bind(item.calendarDate)
        }
    }

    /**
     * Inner, so bind can read the delegate's width and listener.
     */
    inner class DateViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Read once when the holder is created. Every "is today" check compares against this
         * string, so a holder created before midnight keeps the earlier day.
         */
        private val today = DateHelper.getCurrentDateString("yyyyMMdd")

        /**
         * Sets every visual property on each call because holders are reused. When
         * DateHelper.convertDateFormat returns null, the day number is left blank.
         */
        fun bind(item: CalendarDateModel) {
            //Set width.
            val params =
                itemView.findViewById<ConstraintLayout>(R.id.cl_date).layoutParams as RecyclerView.LayoutParams
            // The cast holds only while cl_date is the inflated root placed directly in the
            // RecyclerView. Writing the params back makes the new width take effect.
            params.width = width
            itemView.findViewById<ConstraintLayout>(R.id.cl_date).layoutParams = params

            //Set date.
            itemView.findViewById<AppCompatTextView>(R.id.tv_date).text =
                DateHelper.convertDateFormat(
                    "yyyyMMdd", "dd",
                    item.date
                ) ?: ""

            //Set dot status.
            applyStatusColor(item.dotColor)

            // applyStatusColor above always makes the dot visible, so this branch must run after
            // it for the selected case to hide the dot again.
            if (item.isSelected) {
                //Show date bg.
                itemView.findViewById<AppCompatImageView>(R.id.iv_dot).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_date).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.white
                    )
                )
                itemView.findViewById<View>(R.id.bg_selected).visibility = View.VISIBLE
                // Today's date gets its own selected background, and other dates get the plain
                // one.
                itemView.findViewById<View>(R.id.bg_selected)
                    .setBackgroundResource(
                        if (today == item.date) R.drawable.bg_date_current else R.drawable.bg_date
                    )
            } else {
                //Hide date bg.
                itemView.findViewById<AppCompatImageView>(R.id.iv_dot).visibility = View.VISIBLE
                // Unselected text is color_date_missed for today and color_top for other dates.
                itemView.findViewById<AppCompatTextView>(R.id.tv_date).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        if (today == item.date) R.color.color_date_missed else R.color.color_top
                    )
                )
                itemView.findViewById<View>(R.id.bg_selected).visibility = View.GONE
            }
            // Runs last, so a non-clickable date keeps the light colour whatever the selection
            // branch set.
            if (!item.isClickable) {
                //Set date disabled color.
                itemView.findViewById<AppCompatTextView>(R.id.tv_date).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.color_text_light
                    )
                )
            }
            // The handler is replaced on each bind, so it always tests the current item.
            // adapterPosition is read at tap time and can be RecyclerView.NO_POSITION while the
            // row is being removed.
            itemView.findViewById<ConstraintLayout>(R.id.cl_date).setOnClickListener {
                if (item.isClickable) {
                    listener?.onDateSelected(adapterPosition, item.date)
                }
            }
        }

        /**
         * Partial counterpart of bind, used for DateSelectionData payloads. It leaves the width,
         * text and click handler untouched and redoes only the dot, text colour and background. It
         * looks views up from the constructor's view, which is the same object as itemView.
         */
        fun updateSelection(item: CalendarDateModel, selected: Boolean) {
            // applyStatusColor runs first in both branches because it shows the dot. The selected
            // branch then hides the dot, while the unselected branch keeps it shown.
            if (selected) {
                applyStatusColor(item.dotColor)
                view.findViewById<AppCompatImageView>(R.id.iv_dot).visibility = View.GONE
                view.findViewById<AppCompatTextView>(R.id.tv_date)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                view.findViewById<View>(R.id.bg_selected).visibility = View.VISIBLE
                view.findViewById<View>(R.id.bg_selected)
                    .setBackgroundResource(
                        if (today == item.date) R.drawable.bg_date_current else R.drawable.bg_date
                    )
            } else {
                applyStatusColor(item.dotColor)
                view.findViewById<AppCompatTextView>(R.id.tv_date)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            if (today == item.date) R.color.color_date_missed else R.color.color_top
                        )
                    )
                view.findViewById<View>(R.id.bg_selected).visibility = View.GONE
            }
            // Same final override as in bind, which keeps disabled dates light after a selection
            // change.
            if (!item.isClickable) {
                view.findViewById<AppCompatTextView>(R.id.tv_date)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.color_text_light))
            }
        }

        /**
         * Every branch makes the dot visible, so only the tint depends on status, which is
         * compared against WorkoutStatus ordinals.
         */
        private fun applyStatusColor(status: Int) {
            when {
                status == WorkoutStatus.NOT_COMPLETED.ordinal -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot)
                        .setColorFilter(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_date_missed
                            ), PorterDuff.Mode.SRC
                        )
                }
                status == WorkoutStatus.COMPLETED.ordinal -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot)
                        .setColorFilter(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.colorPrimary
                            ), PorterDuff.Mode.SRC
                        )
                }
                status == WorkoutStatus.NOT_STARTED.ordinal -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot)
                        .setColorFilter(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.daysBgColor
                            ), PorterDuff.Mode.SRC
                        )
                }
                // NO_WORKOUT shares daysBgColor with NOT_STARTED, so the two statuses look alike.
                status == WorkoutStatus.NO_WORKOUT.ordinal -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot)
                        .setColorFilter(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.daysBgColor
                            ), PorterDuff.Mode.SRC
                        )
                }
                // Rest days get monitor_color, the only status using that colour.
                status == WorkoutStatus.REST_DAY.ordinal -> {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot)
                        .setColorFilter(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.monitor_color
                            ), PorterDuff.Mode.SRC
                        )
                }
                else -> {
                    // Any value that is not one of the listed WorkoutStatus ordinals falls back to
                    // daysBgColor.
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_dot)
                        .setColorFilter(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.daysBgColor
                            ), PorterDuff.Mode.SRC
                        )
                }
            }
        }
    }
}
