package app.profile.viewmodel

import app.measurements.viewmodel.UserProfileViewModel

// The list behind ErrorListFragment: the profile hub's menu, built by UserProfileViewModel.
typealias ErrorListViewModel = UserProfileViewModel
