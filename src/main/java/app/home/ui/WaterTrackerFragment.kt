/*
 * Fragment base that shares the activity-scoped WaterViewModel. Once observeWaterData is called
 * with a live view, each water update is passed to the subclass as cells and as drunk and maximum
 * amounts.
 */
package app.home.ui

import androidx.lifecycle.Observer
import app.adapter.item.Cell
import app.core.base.BaseViewModelFragment
import com.seltafen.fitbud.data.Week
import com.seltafen.home.viewmodel.WaterViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class WaterTrackerFragment : BaseViewModelFragment<WaterViewModel>() {
    override val viewModel: WaterViewModel by sharedViewModel()

    fun observeWaterData() {
        viewModel.getWaterData().observe(viewLifecycleOwner, Observer {
            showWaterCells(it.waterCellList)
            updateWaterProgress(it.drunkWater.toDouble(), it.maxWater)
        })

        // No-op observer
        viewModel.getWeekLiveData().observe(viewLifecycleOwner, Observer<Week> { })
    }

    abstract fun updateWaterProgress(drunkWater: Double?, maxWater: Double?)

    abstract fun showWaterCells(cells: List<Cell>)
}
