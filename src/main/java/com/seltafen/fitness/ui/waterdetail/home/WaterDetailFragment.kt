/*
 * Shows one day's water log: a header with the amount drunk, the target and a wave gauge, plus a
 * list of logged entries. viewInitialization copies the date and week id from the arguments built
 * by newInstance into viewModel, requests the details, starts observing and wires the tap
 * listeners. updateWaterProgress and showWaterCells override base-class hooks that redraw the
 * header and the list. Taps on the edit icon, the add button or a row open settings or
 * AddWaterFragment in addWaterFrame, and a tap on the gauge logs an analytics event and
 * quick-submits water through viewModel.
 */
package com.seltafen.fitness.ui.waterdetail.home

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.core.BaseActivity
import app.adapter.item.Cell
import app.shared.base.listeners.WaterCellListener
import com.seltafen.base.navigation.FragmentNavigator
import app.tracker.UnitSystem
import app.util.dipToPixels
import app.util.toggleVisibility
import app.sync.model.MeasurementUnits
import app.sync.model.getUser
import app.repository.UserRepository
import app.units.AnalyticsHelper as Analytics
import app.units.UnitConfigManager
import app.home.cells.WaterHomeListCell
import app.home.ui.WaterTrackerFragment
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.MealUnits
import com.seltafen.base.utils.NumberFormatter
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.waterdetail.adapter.WaterEntryAdapter
import com.seltafen.fitness.ui.waterdetail.addwater.AddWaterFragment
import com.seltafen.fitness.ui.waterdetail.settings.WaterSettingsFragment
import com.seltafen.home.view.customview.WaveLoadingView
import com.pdora.app.R

class WaterDetailFragment : WaterTrackerFragment(), FragmentNavigator, View.OnClickListener,
    WaterCellListener {

    companion object {

        /**
         * The keys written here are read back in viewInitialization, where a missing key becomes
         * an empty string.
         */
        fun newInstance(date: String, weekId: String): WaterDetailFragment {
            return WaterDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("selectedDate", date)
                    putString("weekId", weekId)
                }
            }
        }
    }

    /**
     * With no target the gauge drops to 0 and every header text keeps its previous value.
     */
    override fun updateWaterProgress(availableWater: Double?, maxWater2: Double?) {
        if (maxWater2 == null) {
            requireView().findViewById<WaveLoadingView>(ViewIds.waveLoadingView).setProgressValue(0)
            return
        }

        val headerView = requireView().findViewById<View>(ViewIds.waterHeaderLayout)

        // The target is converted to the display unit once and reused for the target label below.
        val convertedMaxWater =
            MeasurementUnits.convert(maxWater2.toDouble(), "water").toDouble()
        if (MealUnits.instance.getSelectedUnitType() == UnitSystem.METRIC.value) {
            headerView.findViewById<AppCompatTextView>(ViewIds.tvAvailableWater).text =
                NumberFormatter.format(
                    availableWater?.let { MeasurementUnits.convert(it, "water").toDouble() }
                        ?: 0.0
                )

        } else {
            // formatValue's result is checked at runtime: an Int is shown without decimals and any
            // other number is shown as a double; a null amount shows 0.0.
            val water = availableWater?.let { MeasurementUnits.formatValue(it, "water") }
                ?: 0.0
            if (water is Int) {
                headerView.findViewById<AppCompatTextView>(ViewIds.tvAvailableWater).text =
                    NumberFormatter.format((water).toInt())

            } else {
                headerView.findViewById<AppCompatTextView>(ViewIds.tvAvailableWater).text =
                    NumberFormatter.format(water.toDouble())
            }
        }

        // The user's defaultWater entry is looked up only after loading has finished.
        val loading = viewModel.isLoading()
        var defaultWater: Map<String, Any?>? = null
        if (!loading) {
            defaultWater =
                UserRepository.requireCurrentUser()?.getUser()?.defaults
                    ?.get("defaultWater")
        }

        // The target number is shown while loading or when the user has a defaultWater entry;
        // otherwise the label holds only a space and the unit.
        if (loading || defaultWater != null) {
            headerView.findViewById<AppCompatTextView>(ViewIds.tvMaxWater).text = getString(
                R.string.water_home_qty, NumberFormatter.format(convertedMaxWater),
                MeasurementUnits.getUnit("water")
            )
        } else {
            headerView.findViewById<AppCompatTextView>(ViewIds.tvMaxWater).text =
                " " + MeasurementUnits.getUnit("water")
        }

        // The percentage is truncated toward zero. For example, 1200 of 2000 gives 60, and 15 of
        // 2000 gives 0.75, which truncates to 0. Amounts above the target give values over 100. A
        // null amount leaves the gauge unchanged.
        availableWater?.let {
            // Anything below 1% is drawn with the fixed level -3
            requireView().findViewById<WaveLoadingView>(ViewIds.waveLoadingView
            ).setProgressValue(
                if (((availableWater / maxWater2) * 100).toInt() == 0) {
                    -3
                } else {
                    ((availableWater / maxWater2) * 100).toInt()
                }
            )
        }

    }

    /**
     * The empty-state text is visible only when the list has no cells.
     */
    override fun showWaterCells(list: List<Cell>) {
        if (list.size != 0) {
            requireView().findViewById<TextView>(ViewIds.tvNoLogs).toggleVisibility(
                false
            )
        } else {
            requireView().findViewById<TextView>(ViewIds.tvNoLogs).toggleVisibility(
                true
            )
        }
        // Every call builds a new adapter and layout manager, so each update replaces the previous
        // adapter instead of diffing it.
        val listAdapter = WaterEntryAdapter(this)
        requireView().findViewById<RecyclerView>(ViewIds.water_detail_recyclerview
        ).layoutManager =
            LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )

        requireView().findViewById<RecyclerView>(ViewIds.water_detail_recyclerview).adapter = listAdapter
        listAdapter.setData(list)
    }

    /**
     * Only water rows react, opening AddWaterFragment built from the tapped cell; other cell types
     * are ignored.
     */
    override fun onCellClick(cell: Cell) {
        if (cell is WaterHomeListCell) {
            navigateTo(
                requireActivity() as BaseActivity<*>,
                AddWaterFragment.newInstance(cell),
                R.id.addWaterFrame,
                true,
                false,
                true
            )
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares against the id of a view looked up at tap time; branches are tried
        // in order and the first matching id wins.
        when (v?.id) {
            requireView().findViewById<ImageView>(ViewIds.ivEdit).id -> {
                activity?.let {
                    navigateTo(
                        it as BaseActivity<*>,
                        WaterSettingsFragment(),
                        R.id.addWaterFrame,
                        true,
                        false,
                        true
                    )
                }

            }

            requireView().findViewById<View>(ViewIds.waterHeaderLayout)
                .findViewById<Button>(ViewIds.btnAddWater).id -> {
                activity?.let {
                    navigateTo(
                        it as BaseActivity<*>,
                        AddWaterFragment(),
                        R.id.addWaterFrame,
                        true,
                        false,
                        true
                    )
                }
            }

            requireView().findViewById<ImageView>(ViewIds.ivBack).id -> {
                activity?.onBackPressed()
            }

            // Tapping the wave gauge logs water in one step, without opening a form.
            requireView().findViewById<View>(ViewIds.waterHeaderLayout)
                .findViewById<WaveLoadingView>(
                    ViewIds.waveLoadingView
                ).id -> {

                // The event values are read from viewModel before submitWater runs, so they
                // describe the state before the quick log.
                Analytics.logEvent(
                    "water_entry_quick_logged",
                    hashMapOf(
                        "water_volume" to viewModel.getDefaultVolume().toString(),
                        "target_volume" to viewModel.getMaxWater().toString(),
                        "water_assigned_date" to viewModel.currentLogDate().toString()
                    )
                )
                viewModel.submitWater(quickAddLogClicked = true)
            }
        }
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        requireView().findViewById<WaveLoadingView>(ViewIds.waveLoadingView).setAnimDuration(6000)

        // Without arguments, setSelectedDate and setWeekId are not called and the view model keeps
        // its previous values.
        arguments?.let { bundle ->
            val selectedDate = bundle.getString("selectedDate", "") // Default to empty string
            viewModel.setSelectedDate(selectedDate)
            val weekId = bundle.getString("weekId", "") // Default to empty string
            viewModel.setWeekId(weekId)
        }

        // The label is formatted after setSelectedDate, so it shows the date passed in the
        // arguments.
        requireView().findViewById<AppCompatTextView>(ViewIds.dateText).text =
            viewModel.formatSelectedDate()

        viewModel.getWaterDetails()
        observeWaterData()
        // These four views are the only ones that route taps into onClick, and its branches match
        // exactly these ids.
        requireView().findViewById<AppCompatImageView>(ViewIds.ivEdit)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ViewIds.ivBack)
            .setOnClickListener(this)
        requireView().findViewById<View>(ViewIds.waterHeaderLayout).findViewById<WaveLoadingView>(ViewIds.waveLoadingView)
            .setOnClickListener(this)
        requireView().findViewById<View>(ViewIds.waterHeaderLayout).findViewById<AppCompatButton>(ViewIds.btnAddWater)
            .setOnClickListener(this)
        val colors = UnitConfigManager.getWaterColors()
        // The header image gets a gradient in the configured water colours, running from top-right
        // to bottom-left, with a corner radius of 0.
        requireView().findViewById<AppCompatImageView>(
            ViewIds.appCompatImageView2
        ).background =
            DrawableUtils.drawable(
                colors,
                GradientDrawable.Orientation.TR_BL,
                radius = requireActivity().dipToPixels(0f).toFloat()
            )
        // A screen view is logged each time the view is initialised, not only on first creation.
        Analytics.logEvent(
            "screen_view", hashMapOf(
                Pair("screen_name", "water")
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun statusBarColor(): Int = R.color.water_blue

    override fun getLayoutRes(): Int = R.layout.fragment_water_detail_home

}
