/*
 * Hosts the screen for creating or editing a meal. On creation it reads an edit flag and an
 * optional FoodInfo from the launching intent, builds one AddNewMealFragment from them and places
 * it in the main content container. The view model is resolved lazily through Koin and exposed by
 * the viewModel property, and closing the screen plays a slide-to-the-right transition.
 */
package com.seltafen.fitness.nutrition.activities

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import app.sync.model.FoodInfo
import app.ui.base.ActivityUtils
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.fitness.fdcsearch.AddNewMealFragment
import com.seltafen.fitness.nutrition.FoodItemMapper
import com.pdora.app.R
import org.koin.android.ext.android.inject

class CustomMealActivity : BaseActivity<FoodItemMapper>(), FragmentNavigator {

    private val viewModelLazy: Lazy<FoodItemMapper> = inject()

    override fun addFragments(activity: BaseActivity<*>, newFragment: BaseViewModelFragment<*>, containerId: Int, addToBackStack: Boolean, replace: Boolean,
                              animate: Boolean, clearStack: Boolean, sharedElement: View?, isRoot: Boolean) {
        super.addFragments(activity, newFragment, containerId, addToBackStack, replace, animate, clearStack, sharedElement, isRoot)
    }

    override fun startFragment(activity: BaseActivity<*>, containerId: Int, newFragment: ActivityUtils, addToBackStack: Boolean, replace: Boolean, animate: Boolean,
                               enter: Int, exit: Int, popEnter: Int, popExit: Int) {
        super.startFragment(activity, containerId, newFragment, addToBackStack, replace, animate, enter, exit, popEnter, popExit)
    }

    override fun getLayoutRes(): Int = R.layout.activity_custom_meal

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        val isEditMode = intent.getBooleanExtra("is_edit_mode", false)
        // If the extra is missing or is not a FoodInfo, the safe cast yields null instead of
        // throwing, so the fragment receives no item to prefill.
        val macroItem: FoodInfo? = intent.getParcelableExtra<Parcelable>("user_meal_wrap") as? FoodInfo

        // Read by position, the arguments mean: no back stack entry, no replace, and animated; the
        // remaining navigator arguments keep their defaults.
        addFragments(this, AddNewMealFragment.newInstance(isEditMode, macroItem), R.id.main_content, false, false, true)

    }

    override val viewModel: FoodItemMapper get() {
        return viewModelLazy.value
    }

}
