package app.profile.view.fragment

import android.view.View
import androidx.lifecycle.Observer
import app.adapter.item.Cell
import app.core.base.BaseViewModelFragment
import app.data.Resource
import app.profile.viewmodel.ErrorListViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

abstract class ErrorListFragment : BaseViewModelFragment<ErrorListViewModel>() {

    override val viewModel: ErrorListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(ErrorListViewModel::class)
    }

    abstract fun renderItems(items: List<Cell>)

    abstract fun onError(error: String)

    override fun onPreparationFinished(view: View) {
        super.onPreparationFinished(view)
        viewModel.loadItems()
        observeDataChange()
    }

    private fun observeDataChange() {
        viewModel.itemsLiveData.observe(viewLifecycleOwner, object : Observer<Resource<List<Cell>>> {
            override fun onChanged(resource: Resource<List<Cell>>?) {
                if (resource is Resource.Success) {
                    renderItems(resource.data)
                } else if (resource is Resource.Failure) {
                    onError(resource.message)
                }
            }
        })
    }
}
