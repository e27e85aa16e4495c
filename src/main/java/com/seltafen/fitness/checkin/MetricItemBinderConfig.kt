package com.seltafen.fitness.checkin

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.checkin.cell.ShareOverlayCell
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.progress.adapter.BodyCellListAdapter.Listener as MetricClickListener
import com.pdora.app.R

internal class MetricItemBinderConfig(private val listener: MetricClickListener) :
    (com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder<ShareOverlayCell>) -> Unit {

    override fun invoke(viewholder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder<ShareOverlayCell>) {
        configure(viewholder)
    }

    fun configure(viewholder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder<ShareOverlayCell>) {
        viewholder.bind {

            viewholder.containerView.findViewById<AppCompatTextView>(ViewIds.tv_metric).text =
                viewholder.item.shareOverlayModel.name()
                    ?: viewholder.itemView.context.getString(R.string.empty_text)
            viewholder.containerView.findViewById<AppCompatCheckBox>(ViewIds.cb_measurement).isChecked =
                viewholder.item.shareOverlayModel.isChecked()
            viewholder.containerView.findViewById<AppCompatCheckBox>(ViewIds.cb_measurement).isClickable =
                false

            if (viewholder.item.shareOverlayModel.isChecked()) {
                viewholder.containerView.findViewById<AppCompatTextView>(ViewIds.tv_metric)
                    .setTextColor(
                        ContextCompat.getColor(
                            viewholder.itemView.context,
                            R.color.black_button
                        )
                    )
            } else {
                viewholder.containerView.findViewById<AppCompatTextView>(
                    ViewIds.tv_metric
                )
                    .setTextColor(
                        ContextCompat.getColor(
                            viewholder.itemView.context,
                            R.color.faded_text
                        )
                    )
            }

            viewholder.containerView.findViewById<ConstraintLayout>(ViewIds.cl_measurement).setOnClickListener {
                if (viewholder.item.shareOverlayModel.isEnabled()) {
                    listener.onCellBound(
                        viewholder.adapterPosition,
                        viewholder.item.shareOverlayModel
                    )
                }
            }

            if (!viewholder.item.shareOverlayModel.isEnabled()) {
                viewholder.containerView.findViewById<AppCompatTextView>(ViewIds.tv_metric)
                    .setTextColor(
                        ContextCompat.getColor(
                            viewholder.itemView.context,
                            R.color.gray_disabled
                        )
                    )
            }
        }
    }

}
