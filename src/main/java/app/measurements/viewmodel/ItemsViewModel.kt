/*
 * A view model that owns a lazily created MediatorLiveData holding a resource with a list of
 * cells.
 */
package app.measurements.viewmodel

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import app.adapter.item.Cell
import app.data.Resource
import app.core.viewmodel.BaseViewModel

class ItemsViewModel(app: Application) : BaseViewModel(app) {

    private val itemsLiveData by lazy { MediatorLiveData<Resource<List<Cell>>>() }


}
