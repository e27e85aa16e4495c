package app.profile.view.fragment

import android.view.View
import androidx.lifecycle.Observer
import app.adapter.item.Cell
import app.core.base.BaseViewModelFragment
import app.data.Resource
import app.profile.viewmodel.ListWithErrorViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

abstract class ListWithErrorFragment : BaseViewModelFragment<ListWithErrorViewModel>() {

    override val viewModel: ListWithErrorViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(ListWithErrorViewModel::class)
    }

    abstract fun renderItems(items: List<Cell>)

    abstract fun onError(message: String)

    override fun onPreparationFinished(view: View) {
        super.onPreparationFinished(view)
        viewModel.loadItems()
        observeDataChange()
    }

    private fun observeDataChange() {
        viewModel.resultLiveData.observe(viewLifecycleOwner, object : Observer<Resource<List<Cell>>> {
            override fun onChanged(resource: Resource<List<Cell>>?) {
                when (resource) {
                    is Resource.Success -> renderItems(resource.data)
                    is Resource.Failure -> onError(resource.message)
                }
            }
        })
    }
}
