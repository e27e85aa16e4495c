/*
 * Base for fragments that show measurements as cells and report failures as a short toast instead
 * of a subclass callback. After preparation, it calls loadAllMeasurements on the view model and
 * then observes itemsLiveData for the view lifecycle. Success data goes to renderItems and a
 * Failure message goes to a toast.
 */
package app.profile.view.fragment

import android.view.View
import androidx.lifecycle.Observer
import app.adapter.item.Cell
import app.core.base.BaseViewModelFragment
import app.data.Resource
import app.measurements.viewmodel.MeasurementsViewModel
import app.util.ContextUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

abstract class ToastListFragment : BaseViewModelFragment<MeasurementsViewModel>() {

    /**
     * Resolved through Koin on first use, without synchronization.
     */
    override val viewModel: MeasurementsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(
            MeasurementsViewModel::class
        )
    }

    abstract fun renderItems(items: List<Cell>)

    override fun onPreparationFinished(view: View) {
        super.onPreparationFinished(view)
        viewModel.loadAllMeasurements()
        observeDataChange()
    }

    private fun observeDataChange() {
        viewModel.itemsLiveData.observe(viewLifecycleOwner, object : Observer<Resource<List<Cell>>> {
            override fun onChanged(resource: Resource<List<Cell>>?) {
                // Null values and other Resource cases pass through without any effect.
                if (resource is Resource.Success) {
                    renderItems(resource.data)
                } else if (resource is Resource.Failure) {
                    // When the fragment has no context, for example after it is detached, the
                    // message is dropped and no toast is shown.
                    context?.let { ContextUtils.showShortToast(it, resource.message) }
                }
            }
        })
    }
}
