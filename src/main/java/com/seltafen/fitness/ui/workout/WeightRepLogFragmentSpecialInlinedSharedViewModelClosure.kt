/*
 * Defers resolving a LiveWorkoutViewModel until invoke is called. The fragment, qualifier and
 * parameters captured at construction are handed to Koin's getSharedViewModel, which keys the
 * instance to the fragment's activity rather than to the fragment itself.
 */
package com.seltafen.fitness.ui.workout

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the view model shared with the hosting activity.
class WeightRepLogFragmentSpecialInlinedSharedViewModelClosure(
    private val thisSharedViewModel: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Lambda<LiveWorkoutViewModel>(0), Function0<LiveWorkoutViewModel> {
  override operator fun invoke(): LiveWorkoutViewModel =
      thisSharedViewModel.getSharedViewModel(LiveWorkoutViewModel::class, qualifier, parameters)
}
