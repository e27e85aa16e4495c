package app.profile.view.fragment

import android.view.View
import androidx.lifecycle.Observer
import app.adapter.item.Cell
import app.core.base.BaseViewModelFragment
import app.profile.types.UnitSystem
import app.profile.viewmodel.UnitTypeViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

abstract class UnitTypeFragment : BaseViewModelFragment<UnitTypeViewModel>() {

    override val viewModel: UnitTypeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(
            UnitTypeViewModel::class
        )
    }

    abstract fun renderItems(items: List<Cell>)

    fun selectUnitType(unitType: String) {
        viewModel.selectUnitType(unitType)
    }

    fun changeUnitType(unitType: String) {
        viewModel.changeUnitType(unitType)
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        selectUnitType(UnitSystem.METRIC.value)
        observeDataChange()
    }

    private fun observeDataChange() {
        viewModel.itemsLiveData.observe(viewLifecycleOwner, object : Observer<List<Cell>> {
            override fun onChanged(items: List<Cell>) {
                renderItems(items)
            }
        })
    }
}
