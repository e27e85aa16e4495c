/*
 * Binds the water-intake card in a home list. It sizes the card from the cell's width and shows
 * consumed and target amounts converted to the user's unit. It picks the goal text from the
 * waterRequired flag and the user's defaultWater, and fills a wave view with the consumed
 * percentage. onBindViewHolder does all of this from a WaterCell, keeping the last holder and the
 * comma-stripped amount strings in fields. WaterViewHolder only carries the inflated view.
 */
package com.seltafen.fitness.ui.home.activity

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.item.Cell
import app.sync.model.MeasurementUnits
import app.home.cells.WaterCell
import app.repository.UserRepository
import app.units.UnitConfigManager
import app.util.ContextUtils
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.NumberFormatter
import com.pdora.app.R.id as ViewIds
import com.seltafen.home.view.customview.WaveLoadingView
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class WaterDelegate(private val onCellClick: ((Cell) -> Unit)) : AbsListItemAdapterDelegate<WaterCell, Cell, WaterViewHolder>() {
    /**
     * The last holder bound. It is overwritten on every bind and read only inside that bind.
     */
    private lateinit var viewHolder: WaterViewHolder
    /**
     * Target amount with thousands commas removed so it parses as a number. It is set only when
     * the consumed amount is not "0".
     */
    private lateinit var totalWater: String
    private lateinit var avaWater: String

    override fun onBindViewHolder(item: WaterCell, holder: WaterViewHolder, payloads: MutableList<Any>) {
        viewHolder = holder
        val view = viewHolder.itemView
        view.let {
            // Card width is the cell width minus 30dp converted to pixels and rounded. For
            // example, 1080 px at density 3 gives 1080 − 90 = 990, and the height becomes 990 / 3
            // = 330.
            val width: Int =
                item.width - (30 * it.context.resources.displayMetrics.density + 0.5f).toInt()
            it.findViewById<CardView>(ViewIds.cvWaterId).requestLayout()
            it.findViewById<CardView>(ViewIds.cvWaterId).layoutParams.height = (width / 3.0f).toInt()
            it.findViewById<CardView>(ViewIds.cvWaterId).layoutParams.width = width
            it.findViewById<AppCompatTextView>(ViewIds.tv_water).text = item.modelResponse.title
            // A null quantity shows "0"; otherwise the amount is converted with the "water" unit
            // and formatted.
            it.findViewById<AppCompatTextView>(ViewIds.tv_water_progress).text =
                if (item.modelResponse.waterProgressQuantity == null) "0" else NumberFormatter.format(item.modelResponse.waterProgressQuantity?.let { water -> MeasurementUnits.convert(water, "water") } ?: 0.0)

            val availableWater =
                if (item.modelResponse.waterProgressQuantity == null) "0" else NumberFormatter.format(item.modelResponse.waterProgressQuantity?.let { water -> MeasurementUnits.convert(water, "water") } ?: 0.0)
            val targetWater = if (item.modelResponse.totalWaterQuantity == null) "0" else NumberFormatter.format(item.modelResponse.totalWaterQuantity?.let { water -> MeasurementUnits.convert(water, "water") } ?: 0.0)
            // When water is not required and the user has no defaultWater entry, only the unit
            // label appears. In every other case the goal reads as target and unit through the
            // water_slash string.
            if (!item.modelResponse.waterRequired) {
                val defaultWater = UserRepository.requireCurrentUser()?.user?.defaults?.get("defaultWater")
                if (defaultWater == null) {
                    it.findViewById<AppCompatTextView>(ViewIds.tv_water_goal).text = "" + MeasurementUnits.unitLabel("water")
                } else {
                    it.findViewById<AppCompatTextView>(ViewIds.tv_water_goal).text = it.context.getString(R.string.water_slash, targetWater, MeasurementUnits.unitLabel("water"))
                }
            } else {
                it.findViewById<AppCompatTextView>(ViewIds.tv_water_goal).text = it.context.getString(R.string.water_slash, targetWater, MeasurementUnits.unitLabel("water"))
            }
            // The wave is hidden whenever the progress text is exactly "0", which is what a null
            // consumed quantity produces.
            if (it.findViewById<AppCompatTextView>(ViewIds.tv_water_progress).text.toString().equals("0")) {
                it.findViewById<WaveLoadingView>(ViewIds.waveLoadingView).setVisibility(View.GONE)
            } else {
                it.findViewById<WaveLoadingView>(ViewIds.waveLoadingView).setVisibility(View.VISIBLE)
            }
            if (!availableWater.equals("0")) {
                if (targetWater.contains(",")) {
                    totalWater = targetWater.replace(",", "")
                } else {
                    totalWater = targetWater
                }
                if (availableWater.contains(",")) {
                    avaWater = availableWater.replace(",", "")
                } else {
                    avaWater = availableWater
                }
                setWaveProgress(it.findViewById<WaveLoadingView>(ViewIds.waveLoadingView), totalWater.toDouble().toInt(), avaWater.toDouble().toInt())
            }
            // Each click sends a new WaterCell built from the same model and width, not the bound
            // item itself.
            it.findViewById<CardView>(ViewIds.cvWaterId).setOnClickListener {
                onCellClick.invoke(WaterCell(item.modelResponse, item.width))
            }
            // The gradient runs from top-right to bottom-left in the configured water colors; the
            // last argument is 12dp converted to pixels.
            val colors = UnitConfigManager.instance.getWaterColors()
            it.findViewById<ConstraintLayout>(ViewIds.cl_water).background = DrawableUtils.drawable(
                colors,
                GradientDrawable.Orientation.TR_BL,
                ContextUtils.dipToPixels(it.context, 12f).toFloat()
            )
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup): WaterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.water_delegate, parent, false)
        return WaterViewHolder(view, onCellClick)
    }

    /**
     * Percent is available over total times 100, and 0 when total is 0. For example, 500 of 2000
     * gives 25. Any result that truncates to 0 is sent as -3, so 10 of 2000 (0.5%) also becomes
     * -3.
     */
    fun setWaveProgress(waveLoadingView: WaveLoadingView, total: Int, available: Int) {
        val percent: Double = if (total == 0) 0.0 else (available.toDouble() / total.toDouble()) * 100
        waveLoadingView.setProgressValue(if (percent.toInt() == 0) -3 else percent.toInt())
    }

    /**
     * The adapter routes only WaterCell items to this delegate.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is WaterCell
    }
}
