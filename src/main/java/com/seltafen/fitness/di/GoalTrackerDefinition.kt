/*
 * Creates a CheckInComparisonViewModel with only the Application, which it resolves from the
 * calling Koin scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.checkin.compare.CheckInComparisonViewModel
import org.koin.core.definition.Definition

val GoalTrackerDefinition: Definition<CheckInComparisonViewModel> = {
    CheckInComparisonViewModel(
        get<Application>()
    )
}
