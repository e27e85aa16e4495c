/*
 * Hosts a nutrition picker fragment built from four intent extras, with missing strings becoming
 * empty and a missing day index becoming 0. Leaving plays a slide-right animation, and destruction
 * clears the repository's current nutrition.
 */
package com.seltafen.fitness.nutrition.activities

import android.os.Bundle
import com.seltafen.fitness.fdcsearch.NutritionPickerFragment
import com.seltafen.fitness.nutrition.DayNutritionViewModel
import com.pdora.app.R
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.core.BaseActivity
import app.repository.NutritionRepository
import org.koin.androidx.viewmodel.ext.android.viewModel

class NutritionMenuActivity : BaseActivity<DayNutritionViewModel>(), FragmentNavigator {

    override val viewModel: DayNutritionViewModel by viewModel()

    override fun getLayoutRes(): Int
        = R.layout.activity_nutrition_menu

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val nutritionPickerFragment = NutritionPickerFragment.newInstance(intent.getStringExtra("weekDocReference")
                ?: "", intent.getStringExtra("selectedDate")
                ?: "", intent.getStringExtra("tag")
                ?: "", intent.getIntExtra("dayIndex", 0))
        // Committed synchronously into main_content, so the picker is attached by the time
        // onCreate returns.
        addFragments(this, nutritionPickerFragment, R.id.main_content, commitNow = true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including configuration changes, so any value held in
        // currentNutrition is dropped then too.
        NutritionRepository.currentNutrition = null
    }
}
