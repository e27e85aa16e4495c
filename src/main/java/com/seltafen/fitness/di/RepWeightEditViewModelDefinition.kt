package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.fitness.ui.workout.RepWeightEditViewModel
import org.koin.core.definition.Definition

/** Koin binding for [RepWeightEditViewModel]. */
val RepWeightEditViewModelDefinition: Definition<RepWeightEditViewModel> = {
    RepWeightEditViewModel(
        get<Application>()
    )
}
