package app.profile.view.fragment

import android.view.View
import androidx.lifecycle.Observer
import app.adapter.item.Cell
import app.measurements.viewmodel.TrainerProfileViewModel
import app.data.Resource
import app.core.base.BaseViewModelFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseListFragment : BaseViewModelFragment<TrainerProfileViewModel>() {

    private val profileViewModel: TrainerProfileViewModel by viewModel()

    abstract fun showItems(items: List<Cell>)

    override fun onPreparationFinished(view: View) {
        super.onPreparationFinished(view)
        profileViewModel.loadProfile()
        observeDataChange()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override val viewModel: TrainerProfileViewModel get() {
        return profileViewModel
    }

    abstract fun onError(message: String)
    private fun observeDataChange() {
        profileViewModel.getItemsLiveData().observe(viewLifecycleOwner, Observer { response ->
            when (response) {
                is Resource.Success -> {
                    showItems(response.data)
                }
                is Resource.Failure -> {
                    onError(response.message)
                }
            }
        })
    }


}
