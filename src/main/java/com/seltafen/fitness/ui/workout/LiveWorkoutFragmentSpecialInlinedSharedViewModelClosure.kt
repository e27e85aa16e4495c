/*
 * Supplies the live workout view model on demand: each invoke asks Koin's getSharedViewModel for
 * the instance shared at activity level, passing the stored qualifier and parameters through.
 */
package com.seltafen.fitness.ui.workout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class LiveWorkoutFragmentSpecialInlinedSharedViewModelClosure(private val fragment: Fragment, private val qualifier: org.koin.core.qualifier.Qualifier?, private val parameters: org.koin.core.parameter.ParametersDefinition?) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return fragment.getSharedViewModel(LiveWorkoutViewModel::class, qualifier, parameters)
    }
}
