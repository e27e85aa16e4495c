/*
 * Empty home overview view model; it adds nothing to BaseViewModel.
 */
package com.seltafen.home.viewmodel

import android.app.Application
import app.core.viewmodel.BaseViewModel

class HomeOverviewViewModel(app: Application) : BaseViewModel(app) {
}
