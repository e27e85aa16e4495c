package com.seltafen.fitness.checkin

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.checkin.cell.ShareOverlayCell
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.checkin.MetricClickListener
import com.pdora.app.R

internal class MetricItemBinderConfig(private val listener: MetricClickListener) :
    (i.e.a.f.a_2<ShareOverlayCell>) -> Unit {

    override fun invoke(viewholder: i.e.a.f.a_2<ShareOverlayCell>) {
        configure(viewholder)
    }

    fun configure(viewholder: i.e.a.f.a_2<ShareOverlayCell>) {
        viewholder.b {

            viewholder.a().findViewById<AppCompatTextView>(ViewIds.tv_metric).text =
                viewholder.c().shareOverlayModel.name()
                    ?: viewholder.itemView.context.getString(R.string.empty_text)
            viewholder.a().findViewById<AppCompatCheckBox>(ViewIds.cb_measurement).isChecked =
                viewholder.c().shareOverlayModel.isChecked()
            viewholder.a().findViewById<AppCompatCheckBox>(ViewIds.cb_measurement).isClickable =
                false

            if (viewholder.c().shareOverlayModel.isChecked()) {
                viewholder.a().findViewById<AppCompatTextView>(ViewIds.tv_metric)
                    .setTextColor(
                        ContextCompat.getColor(
                            viewholder.itemView.context,
                            R.color.black_button
                        )
                    )
            } else {
                viewholder.a().findViewById<AppCompatTextView>(
                    ViewIds.tv_metric
                )
                    .setTextColor(
                        ContextCompat.getColor(
                            viewholder.itemView.context,
                            R.color.faded_text
                        )
                    )
            }

            viewholder.a().findViewById<ConstraintLayout>(ViewIds.cl_measurement).setOnClickListener {
                if (viewholder.c().shareOverlayModel.isEnabled()) {
                    listener.onCellBound(
                        viewholder.adapterPosition,
                        viewholder.c().shareOverlayModel
                    )
                }
            }

            if (!viewholder.c().shareOverlayModel.isEnabled()) {
                viewholder.a().findViewById<AppCompatTextView>(ViewIds.tv_metric)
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
