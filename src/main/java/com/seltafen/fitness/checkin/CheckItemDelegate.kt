/*
 * Builds the delegate for ShareOverlayCell rows: a checkbox shows isSelected, a label joins title
 * and subtitle, and the label colour reflects both selection and enabled state. Taps are handled
 * by the cl_item container instead of the checkbox. They reach the ProgressCellListListener with
 * the adapter position and the model only when the item is enabled.
 */
package com.seltafen.fitness.checkin

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.item.Cell
import app.checkin.cell.ShareOverlayCell
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.progress.adapter.ProgressCellListAdapter.Listener as ProgressCellListListener
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import com.pdora.app.R
import androidx.core.content.ContextCompat

fun createDelegate(
    listener: ProgressCellListListener
): AdapterDelegate<List<Cell>> {
    return adapterDelegateLayoutContainer<ShareOverlayCell, Cell>(
        R.layout.item_check_ic_selector,
        on = { overlayData, _, _ -> overlayData is ShareOverlayCell }
    ) {
        bind {
            containerView.findViewById<AppCompatTextView>(ViewIds.tv_metric).text =
                item.shareOverlayModel.displayText + "  " +  (item.shareOverlayModel.date ?: itemView.context.getString(R.string.empty_text))

            containerView.findViewById<AppCompatCheckBox>(ViewIds.cb_measurement).isChecked =
                item.shareOverlayModel.isSelected
            // The checkbox only displays the state; because it is not clickable, taps reach the
            // container's handler instead of toggling the box directly.
            containerView.findViewById<AppCompatCheckBox>(ViewIds.cb_measurement).isClickable = false

            if(item.shareOverlayModel.isSelected){
                containerView.findViewById<AppCompatTextView>(ViewIds.tv_metric).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.black_button
                    )
                )
            }else{
                containerView.findViewById<AppCompatTextView>(ViewIds.tv_metric).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.faded_text
                    )
                )
            }


            // isEnabled is read at tap time, so disabled rows still carry a listener but ignore
            // taps.
            containerView.findViewById<ConstraintLayout>(ViewIds.cl_item).setOnClickListener {
                if(item.shareOverlayModel.isEnabled) {
                    listener.onCellBound(
                        adapterPosition,
                        item.shareOverlayModel
                    )
                }
            }
            // This runs after the selected and unselected colouring, so gray_disabled overrides
            // both for disabled rows.
            if(!item.shareOverlayModel.isEnabled){
                containerView.findViewById<AppCompatTextView>(ViewIds.tv_metric).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.gray_disabled
                    )
                )
            }
        }
    }
}
