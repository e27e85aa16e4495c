package app.profile.viewmodel

import app.measurements.viewmodel.UnitSettingViewModel

// The unit-system rows behind UnitTypeFragment, built and saved by UnitSettingViewModel.
typealias UnitTypeViewModel = UnitSettingViewModel
