/*
 * Base list of pack cells. It starts observePacks, then sends each Success list to showItems and
 * each Failure message to showErrorMessage.
 */
package app.home.ui

import android.view.View
import app.adapter.item.Cell
import app.core.base.BaseViewModelFragment
import app.data.Resource
import com.seltafen.home.viewmodel.PackPurchaseViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class ItemListFragment : BaseViewModelFragment<PackPurchaseViewModel>() {
    /**
     * The view model is scoped to the host activity, so other fragments there using
     * sharedViewModel get this same instance.
     */
    override val viewModel: PackPurchaseViewModel by sharedViewModel()

    abstract fun showItems(items: List<Cell>)
    abstract fun showErrorMessage(message: String)

    private fun setupViewModelObserver() {
        viewModel.packs.observe(viewLifecycleOwner, {
            if (it is Resource.Success)
                showItems(it.data)
            else if (it is Resource.Failure)
                showErrorMessage(it.message)
        })
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        viewModel.observePacks()
        setupViewModelObserver()
    }
}
