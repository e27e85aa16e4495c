/*
 * Hosts a day's nutrition screen by stacking two fragments, an overview and a list, each built
 * from the same three intent extras. The view model comes from Koin, and leaving the screen plays
 * a slide-right exit animation.
 */
package com.seltafen.fitness.nutrition.activities

import android.os.Bundle
import com.seltafen.fitness.fdcsearch.NutritionDayFragment
import com.seltafen.fitness.fdcsearch.NutritionOverviewFragment
import com.seltafen.fitness.nutrition.DayNutritionViewModel
import com.pdora.app.R
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.core.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class NutritionDayActivity : BaseActivity<DayNutritionViewModel>(), FragmentNavigator {

    override val viewModel: DayNutritionViewModel by viewModel()

    override fun getLayoutRes(): Int
        = R.layout.activity_nutrition_day

    override fun finish() {
        super.finish()
        // Called after super.finish so this slide pair replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Absent extras fall back to an empty string or day index 0, so an intent without
        // selectedDate still builds the fragment with "".
        val nutritionFragment = NutritionOverviewFragment.newInstance(intent.getStringExtra("weekDocReference")
                ?: "", intent.getStringExtra("selectedDate")
                ?: "", intent.getIntExtra("dayIndex", 0))
        addFragments(this, nutritionFragment, R.id.nutrition_overview_container, commitNow = true)

        // The list fragment gets the same extras and the same fallbacks as the overview.
        val nutritionListFragment = NutritionDayFragment.newInstance(intent.getStringExtra("weekDocReference")
                ?: "", intent.getStringExtra("selectedDate")
                ?: "", intent.getIntExtra("dayIndex", 0))
        addFragments(this, nutritionListFragment, R.id.nutrition_list_container, commitNow = true)
    }
}
