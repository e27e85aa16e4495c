/*
 * Base for screens that share their activity's WaterViewModel through Koin and ask it to build the
 * list cells for a given time.
 */
package app.home.ui

import app.adapter.item.Cell
import app.core.base.BaseViewModelFragment
import com.seltafen.home.viewmodel.WaterViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class WaterFragment : BaseViewModelFragment<WaterViewModel>() {
    override val viewModel: WaterViewModel by sharedViewModel()

    fun getWaterLogs(time: String): List<Cell> = viewModel.buildTimeCells(time)
}
