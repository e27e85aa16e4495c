/*
 * A view model that owns a MediatorLiveData for a Plan, created lazily on first access.
 */
package app.measurements.viewmodel

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import app.core.viewmodel.BaseViewModel
import com.seltafen.fitbud.data.Plan

class PlanViewModel(app: Application) : BaseViewModel(app) {

    private val planLiveData by lazy { MediatorLiveData<Plan>() }

}
