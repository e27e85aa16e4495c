/*
 * Binds a scheduled session card in a home list: it fills the date, time and duration from a
 * SessionHomeCell and, once the session is five minutes or less away, updates a "starts in" label
 * every second. The delegate creates the holder and forwards each bind to it. Each holder owns at
 * most one Timer, which bind cancels and replaces. The timer's task posts every label update to
 * the main thread, where updateStartInText recomputes the remaining time from the cell's date.
 */
package com.seltafen.fitness.ui.home.activity

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.home.cells.SessionHomeCell
import app.util.CalendarHelper
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.TimeFormatter
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

class SessionHomeDelegate(private val onCellClick: ((Cell) -> Unit)) : AbsListItemAdapterDelegate<SessionHomeCell, Cell, SessionHomeDelegate.SessionViewHolder>() {

    /**
     * Payloads are ignored, so every bind, partial or full, redraws the whole card and resets its
     * timer.
     */
    override fun onBindViewHolder(item: SessionHomeCell, holder: SessionViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): SessionViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.session_home_delegate, parent, false)
        return SessionViewHolder(view, onCellClick);
    }

    /**
     * Declared inner so the click listener can reach the delegate's onCellClick.
     */
    inner class SessionViewHolder(itemView: View, private val onClick: ((Cell) -> Unit)) : RecyclerView.ViewHolder(itemView) {

        /**
         * Null when no countdown is running; bind cancels it before starting a new one.
         */
        private var timer: Timer? = null

        /**
         * The span starts at index 2, so the two-digit day keeps full size and the month and
         * weekday after it are drawn at 60%.
         */
        private fun formatDate(calendar: Calendar): CharSequence {
            val time = DateHelper.format(calendar.time, "dd MMM, EEE")
            val text = SpannableString(time)
            text.setSpan(RelativeSizeSpan(0.6f), 2, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return TextUtils.concat(text)
        }

        /**
         * The span starts at index 5, right after "hh:mm", so the space and the AM/PM marker are
         * drawn at 60% and the clock digits keep full size.
         */
        private fun formatTime(calendar: Calendar): CharSequence {
            val time = DateHelper.format(calendar.time, "hh:mm aaa")
            val text = SpannableString(time)
            text.setSpan(RelativeSizeSpan(0.6f), 5, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return TextUtils.concat(text)
        }

        private fun updateStartInText(view: View, cell: SessionHomeCell) {
            val currentCalendar = Calendar.getInstance()
            val liveSessionDate = Calendar.getInstance()
            liveSessionDate.time = cell.date.toDate()
            // Seconds left until the session starts. For a session 90 seconds away, diff is 90 and
            // goes to formatDuration. Once the start has passed, diff turns negative and the label
            // is cleared.
            var diff: Long = (liveSessionDate.timeInMillis - currentCalendar.timeInMillis) / 1000
            if (diff < 0) {
                view.findViewById<AppCompatTextView>(ViewIds.tvStatIn).text = ""
            } else {
                val startsIn: String = TimeFormatter.formatDuration(diff.toInt())
                view.findViewById<AppCompatTextView>(ViewIds.tvStatIn).text = view.resources.getString(R.string.live_session_start_in_mins, startsIn)
            }
        }

        fun bind(item: SessionHomeCell) {
            val view = itemView
            val calendar = Calendar.getInstance()
            calendar.time = item.date.toDate()
            view.findViewById<AppCompatTextView>(ViewIds.tvDate).text = formatDate(calendar)
            view.findViewById<AppCompatTextView>(ViewIds.tvTime).text = formatTime(calendar)
            view.findViewById<AppCompatTextView>(ViewIds.tvDuration).text = "${item.duration} ${view.resources.getString(R.string.live_session_mins)}"
            // After this shift, calendar holds the start minus five minutes. Only the countdown
            // check below uses it; the date and time were formatted earlier.
            CalendarHelper.addField(calendar, Calendar.MINUTE, -5)//show start in 5 min before scheduled session start
            val currentCalendar = Calendar.getInstance()
            // Cancelling first stops a recycled holder from updating its label with the countdown
            // of the cell it showed before.
            timer?.cancel()
            timer = null
            // True when the start minus five minutes is already past. The countdown then begins at
            // once (delay 0) and repeats every 1000 ms. Otherwise the label stays blank and no
            // further update is scheduled for this bind.
            if (calendar.before(currentCalendar))
                timer = Timer().also { it.scheduleAtFixedRate(SessionRefreshTask(item), 0, 1000) }
            else
                view.findViewById<AppCompatTextView>(ViewIds.tvStatIn).text = ""
            view.findViewById<CardView>(ViewIds.cvSession).setOnClickListener { onCellClick.invoke(item) }
        }

        /**
         * Runs on the Timer's background thread each second and hands the view update to the main
         * dispatcher, because views may only be changed on the main thread.
         */
        inner class SessionRefreshTask(private val cell: SessionHomeCell) : TimerTask() {
            override fun run() {
                CoroutineScope(Dispatchers.Main).launch {
                    updateStartInText(itemView, cell);
                }
            }
        }

    }

    /**
     * The adapter routes only SessionHomeCell items to this delegate.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is SessionHomeCell
    }
}
