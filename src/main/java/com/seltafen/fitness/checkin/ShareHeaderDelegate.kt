/*
 * Builds the delegate that draws MeasurementHeaderCell items from a List<Cell> using
 * item_share_header. On every bind it writes only the header model's title into tv_title, and it
 * attaches no click handling.
 */
package com.seltafen.fitness.checkin

import androidx.appcompat.widget.AppCompatTextView
import app.adapter.item.Cell
import app.checkin.cell.MeasurementHeaderCell
import com.pdora.app.R.id as ViewIds
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import com.pdora.app.R

fun createDelegate(
): AdapterDelegate<List<Cell>> {
    return adapterDelegateLayoutContainer<MeasurementHeaderCell, Cell>(
        R.layout.item_share_header,
        on = { headerDataCell, _, _ -> headerDataCell is MeasurementHeaderCell }
    ) {
        bind {
            itemView.findViewById<AppCompatTextView>(ViewIds.tv_title).text =
               item.measurementHeaderModel.title
        }
    }
}
