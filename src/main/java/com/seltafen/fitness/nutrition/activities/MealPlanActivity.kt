/*
 * Hosts the meal suggestion screen. On creation it builds a SuggestMealFragment from the week
 * document reference, selected date, day index and supplement flag carried by the launching
 * intent, and adds it to the main content container with animation. The view model comes lazily
 * from Koin through the viewModel property, and finishing plays a slide-to-the-right transition.
 */
package com.seltafen.fitness.nutrition.activities

import android.os.Bundle
import android.view.View
import app.ui.base.ActivityUtils
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.fitness.fdcsearch.SuggestMealFragment
import com.seltafen.fitness.nutrition.MealPlanViewModel
import com.pdora.app.R
import org.koin.android.ext.android.inject

class MealPlanActivity : BaseActivity<MealPlanViewModel>(), FragmentNavigator {

    private val viewModelLazy: Lazy<MealPlanViewModel> = inject()

    override fun addFragments(activity: BaseActivity<*>, newFragment: BaseViewModelFragment<*>, containerId: Int, addToBackStack: Boolean, replace: Boolean,
                              animate: Boolean, clearStack: Boolean, sharedElement: View?, isRoot: Boolean) {
        super.addFragments(activity, newFragment, containerId, addToBackStack, replace, animate, clearStack, sharedElement, isRoot)
    }

    override fun startFragment(activity: BaseActivity<*>, containerId: Int, newFragment: ActivityUtils, addToBackStack: Boolean, replace: Boolean, animate: Boolean,
                               enter: Int, exit: Int, popEnter: Int, popExit: Int) {
        super.startFragment(activity, containerId, newFragment, addToBackStack, replace, animate, enter, exit, popEnter, popExit)
    }

    override fun getLayoutRes(): Int = R.layout.activity_meal_plan

    override val viewModel: MealPlanViewModel get() {
        return viewModelLazy.value
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras fall back to an empty string, day index 0 and supplement false, so the
        // fragment always receives non-null values. Only animate is passed by name; the other
        // navigator arguments keep their defaults.
        addFragments(this,
            SuggestMealFragment.newInstance(intent.getStringExtra("weekDocReference") ?: "",
                intent.getStringExtra("selectedDate") ?: "",
                intent.getIntExtra("dayIndex", 0),
                intent.getBooleanExtra("key_is_supplement", false)),
            R.id.main_content, animate = true)
    }
}
