/*
 * A meal-plan observer whose onChanged ignores every value.
 */
package com.seltafen.fitness.ui.workout

import androidx.lifecycle.Observer
import app.sync.model.MealPlan

internal object LiveCardioFragmentViewInitializationClosure1x1 : Observer<MealPlan> {
    override fun onChanged(t: MealPlan?) {}
}
