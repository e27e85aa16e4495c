/*
 * Builds the adapter delegate for check-in header cells with the adapterdelegates DSL. Each bind
 * shows the header section and hides the details section, the edit icon and the top connector. It
 * then fills week, date, title and at most one due or overdue label from the cell's card. Taps on
 * the card go to onCheckInAdded only when the card reports itself clickable.
 */
package com.seltafen.fitness.checkin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.adapter.item.Cell
import app.checkin.CheckInStatus
import app.checkin.cell.CheckInHeaderCell
import com.seltafen.fitness.ui.progress.callback.CheckInCallback
import com.seltafen.ui.utils.dp
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.pdora.app.R
import kotlinx.android.synthetic.main.item_check_in_detail.view.*

object CheckInDelegates {

    // The first lambda matches only CheckInHeaderCell items. The second inflates the layout
    // without attaching it.
    fun createDelegate(listener: CheckInCallback): AdapterDelegate<List<Cell>> {
        return adapterDelegate<CheckInHeaderCell, Cell>(R.layout.item_check_in_detail,
                { item: Cell, _: List<Cell>, _: Int ->
                    item is CheckInHeaderCell
                },
                { parent: ViewGroup, layout: Int -> LayoutInflater.from(parent.context).inflate(layout, parent, false) }) {
            bind {
                val item = this.itemView
                val cell = this.item
                val headerModel = cell.checkInHeaderModel
                val properties = headerModel.checkInCard

                // INVISIBLE rather than GONE keeps the connector's space, so the row height is the
                // same either way.
                if (headerModel.showBottomConnector) {
                    item.view_progress_bottom.visibility = View.VISIBLE
                } else {
                    item.view_progress_bottom.visibility = View.INVISIBLE
                }
                item.edit_checkin_iv.visibility = View.GONE
                item.view_progress_top.visibility = View.GONE

                item.cl_check_in_header.visibility = View.VISIBLE
                item.cl_check_details.visibility = View.GONE

                item.tv_week.text = headerModel.week
                item.tv_date.text = headerModel.date

                if (properties.title.isNotEmpty()) {
                    item.tv_check_in.visibility = View.VISIBLE
                    item.tv_check_in.text = properties.title
                } else {
                    item.tv_check_in.visibility = View.GONE

                }

                // At most one label shows: due-in for NEXT_ENTRY_DUE and overdue for
                // CURRENT_OVERDUE, each only with a non-empty subtitle. Other statuses, or an
                // empty subtitle, hide both.
                if (properties.status == CheckInStatus.NEXT_ENTRY_DUE && properties.subTitle.isNotEmpty()) {
                    item.tv_due_in.visibility = View.VISIBLE
                    item.tv_overdue.visibility = View.GONE
                    item.tv_due_in.text = properties.subTitle
                } else if (properties.status == CheckInStatus.CURRENT_OVERDUE && properties.subTitle.isNotEmpty()) {
                    item.tv_overdue.visibility = View.VISIBLE
                    item.tv_due_in.visibility = View.GONE
                    item.tv_overdue.text = properties.subTitle
                } else {
                    item.tv_due_in.visibility = View.GONE
                    item.tv_overdue.visibility = View.GONE
                }

                // The listener is always set, and isClickable is checked at tap time, so a
                // non-clickable card still takes taps but does nothing.
                item.cv_check_in.setOnClickListener {
                    if (properties.isClickable()) {
                        listener.onCheckInAdded(headerModel)
                    }
                }
                // Without a due or overdue label the header gets its own vertical spacing
                if (item.tv_due_in.visibility == View.GONE && item.tv_overdue.visibility == View.GONE) {
                    // The cast requires the header's parent to be a FrameLayout. These 10dp top
                    // and bottom margins are set only in this branch.
                    val params = item.cl_check_in_header.layoutParams as FrameLayout.LayoutParams
                    params.setMargins(0, 10.dp(), 0, 10.dp())
                    item.cl_check_in_header.layoutParams = params
                }
            }
        }

    }

}
