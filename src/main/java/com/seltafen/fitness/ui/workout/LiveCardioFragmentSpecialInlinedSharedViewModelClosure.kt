/*
 * Supplies the WorkoutDetailViewModel that Koin's getSharedViewModel returns for the given
 * fragment, passing the stored qualifier and parameters on every invoke call.
 */
package com.seltafen.fitness.ui.workout

import androidx.fragment.app.Fragment
import app.exercise.detail2.WorkoutDetailViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LiveCardioFragmentSpecialInlinedSharedViewModelClosure(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> WorkoutDetailViewModel {
    override fun invoke(): WorkoutDetailViewModel {
        return fragment.getSharedViewModel(
            WorkoutDetailViewModel::class,
            qualifier,
            parameters,
        )
    }
}
