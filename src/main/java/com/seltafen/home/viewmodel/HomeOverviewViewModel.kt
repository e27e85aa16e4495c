package com.seltafen.home.viewmodel

import android.app.Application
import com.seltafen.core.viewmodel.BaseViewModel

class HomeOverviewViewModel(app: Application) : BaseViewModel(app) {
}
