package com.seltafen.fitness.ui.waterdetail.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.shared.base.listeners.WaterCellListener
import app.shared.base.util.toggleVisibility
import app.shared.data.model.MeasurementUnits
import app.home.cells.WaterHomeListCell
import com.seltafen.base.utils.NumberFormatter
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import kotlin.math.roundToInt

class WaterEntryDelegate(
    private var listener: WaterCellListener?
) : AbsListItemAdapterDelegate<WaterHomeListCell, Cell, WaterEntryDelegate.WaterEntryViewHolder>() {


    override fun onBindViewHolder(
        item: WaterHomeListCell,
        holder: WaterEntryViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bindItem(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): WaterEntryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.water_home_list_cell,
            parent,
            false
        )
        return WaterEntryViewHolder(view, listener)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is WaterHomeListCell
    }

    class WaterEntryViewHolder(
        itemView: View,
        private var listener: WaterCellListener?
    ) :
        RecyclerView.ViewHolder(itemView) {
        fun getListener(): WaterCellListener? {
            return listener
        }

        fun bindItem(item: WaterHomeListCell) {
            val waterUnit = MeasurementUnits.getUnitName("water")

            if (waterUnit == "ml") {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvWaterQty).text =
                    NumberFormatter.format(
                        item.getWaterDetailData().quantity?.toDouble()?.roundToInt()?.toDouble()
                            ?: 0.0
                    )
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvWaterQty).text =
                    NumberFormatter.format(
                        item.getWaterDetailData().quantity?.toDouble() ?: 0.0
                    )
            }

            val separator = itemView.findViewById<View>(ViewIds.seperator)
            if (item.isLastItem()) {
                separator.toggleVisibility(false)
            } else {
                separator.toggleVisibility(true)
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.tvWaterTime).text =
                item.getWaterDetailData().time

            itemView.findViewById<ConstraintLayout>(ViewIds.waterCellLayout).setOnClickListener {
                getListener()?.onCellClick(item)
            }
            itemView.findViewById<AppCompatTextView>(ViewIds.tvWaterUnit).text = waterUnit
        }
    }
}
