package app.profile.viewmodel

import app.measurements.viewmodel.ProfileQuestionnaireViewModel

// The list behind ListWithErrorFragment: the answered questionnaire, built by ProfileQuestionnaireViewModel.
typealias ListWithErrorViewModel = ProfileQuestionnaireViewModel
