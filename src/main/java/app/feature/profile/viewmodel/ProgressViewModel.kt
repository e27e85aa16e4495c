package app.feature.profile.viewmodel

import android.app.Application
import app.core.viewmodel.BaseViewModel

// Made by ProgressViewModelFactory; no module registers that factory.
class ProgressViewModel(app: Application) : BaseViewModel(app)
