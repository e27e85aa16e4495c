/*
 * Draws BookingCell rows for SessionAdapter. The view holder parses the cell's yyyy-MM-dd date
 * into a Calendar to show the day of month and a short month name in the device locale, copies the
 * time and duration text, and maps the raw status to a BookingStatus whose display value and
 * colour fill the status label. Booked and completed rows use green, cancelled and missed rows
 * red.
 */
package com.seltafen.fitness.ui.livesession.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.common.home.cell.BookingCell
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.BookingStatus
import com.seltafen.fitness.ui.livesession.adapter.SessionAdapter.SessionListener
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import kotlinx.android.synthetic.main.item_live_session_booking.view.*
import java.util.Calendar
import java.util.Locale

class BookingDelegate(private val listener: SessionListener) :
    AbsListItemAdapterDelegate<BookingCell, Cell, BookingDelegate.BookingViewHolder>() {
    override fun onBindViewHolder(item: BookingCell, holder: BookingViewHolder, payloads: MutableList<Any>) {
        holder.bind(item, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup): BookingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_live_session_booking, parent, false)
        return BookingViewHolder(view)
    }

    /**
     * Claims only BookingCell items, so header and other cells in the same list go to their own
     * delegates.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is BookingCell
    }

    class BookingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Unknown status values are shown as booked
        private fun resolveStatus(item: BookingCell): BookingStatus {
            // Compares the raw status with each constant's value in turn; the first match wins.
            return when (item.status) {
                BookingStatus.BOOKED.value -> BookingStatus.BOOKED
                BookingStatus.CANCELLED.value -> BookingStatus.CANCELLED
                BookingStatus.COMPLETED.value -> BookingStatus.COMPLETED
                BookingStatus.MISSED.value -> BookingStatus.MISSED
                else -> BookingStatus.BOOKED
            }
        }

        fun bind(item: BookingCell, listener: SessionListener) {
            val calendar = Calendar.getInstance()
            // The Calendar uses the default time zone and locale, and its day and month fields are
            // read from the parsed date.
            calendar.time = DateHelper.parseDate(item.date, "yyyy-MM-dd")
            itemView.tvDate.text = calendar.get(Calendar.DAY_OF_MONTH).toString()
            // Calendar.SHORT gives the abbreviated month name, so the label follows the device
            // language.
            itemView.tvMonth.text = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
            itemView.tvTime.text = item.time
            // A duration of 45 shows as "45 mins".
            itemView.tvDuration.text = "${item.duration} mins"
            // The when covers all four constants, so every bind sets both text and colour and a
            // recycled holder keeps no stale status.
            when (resolveStatus(item)) {
                BookingStatus.BOOKED -> {
                    itemView.tvStatus.text = BookingStatus.BOOKED.displayValue
                    itemView.tvStatus.setTextColor(itemView.context.resources.getColor(R.color.green_main))
                }
                BookingStatus.CANCELLED -> {
                    itemView.tvStatus.text = BookingStatus.CANCELLED.displayValue
                    itemView.tvStatus.setTextColor(itemView.context.resources.getColor(R.color.calendar_red))
                }
                BookingStatus.COMPLETED -> {
                    itemView.tvStatus.text = BookingStatus.COMPLETED.displayValue
                    itemView.tvStatus.setTextColor(itemView.context.resources.getColor(R.color.green_main))
                }
                BookingStatus.MISSED -> {
                    itemView.tvStatus.text = BookingStatus.MISSED.displayValue
                    itemView.tvStatus.setTextColor(itemView.context.resources.getColor(R.color.calendar_red))
                }
            }
        }
    }

}
