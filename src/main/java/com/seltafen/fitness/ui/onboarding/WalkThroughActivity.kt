/*
 * Shows the walk-through pages in a ViewPager2, with a TabLayout acting as the page indicator, and
 * then hands off to UserLoginActivity. onCreate wires the pager and the next button. The button
 * steps through pages until index 2 and then completes the walk-through. On completion, a
 * password-reset link from the launching intent's email_link_data extra is passed on, and this
 * activity finishes.
 */
package com.seltafen.fitness.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.ActivityUtils
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import com.seltafen.base.navigation.FragmentNavigator
import app.auth.base.BaseOnboardingActivity
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.onboarding.adapter.OnBoardingPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pdora.app.R
import kotlinx.coroutines.launch

class WalkThroughActivity : BaseOnboardingActivity(), FragmentNavigator {
    override fun getLayoutRes(): Int = R.layout.activity_walk_through
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewPager()
        setupNextButton()
    }

    private fun setupViewPager() {
        val adapter = OnBoardingPagerAdapter(this)
        val viewPager = findViewById<ViewPager2>(ViewIds.viewpagerWalkThrough)
        viewPager.adapter = adapter
        // attach() keeps tabs and pages in sync both ways. It must run after the adapter is set,
        // because TabLayoutMediator throws when the pager has no adapter.
        TabLayoutMediator(findViewById(ViewIds.tabLayoutWalkThrough), viewPager, NoOpTabConfigurer).attach()
    }

    private fun setupNextButton() {
        findViewById<AppCompatImageButton>(ViewIds.imageButtonNext).setOnClickListener {
            val pager = findViewById<ViewPager2>(ViewIds.viewpagerWalkThrough)
            // Index 2 is treated as the last page. From page 0 or 1 the pager advances one step,
            // so 1 becomes 2, and a tap while on page 2 completes the walk-through.
            if (pager.currentItem < 2) {
                pager.currentItem = pager.currentItem + 1
            } else {
                completeWalkThroughActivity()
            }
        }
    }

    private object NoOpTabConfigurer : TabLayoutMediator.TabConfigurationStrategy {
        // Tabs only serve as page indicators
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        }
    }

    /**
     * Forwards unchanged to the inherited implementation, as does startFragment below.
     */
    override fun addFragments(
        activity: BaseActivity<*>,
        newFragment: BaseViewModelFragment<*>,
        containerId: Int,
        addToBackStack: Boolean,
        animate: Boolean,
        clearHistory: Boolean,
        clearStack: Boolean,
        sharedElement: View?,
        reverseAnimation: Boolean
    ) {
        super.addFragments(
            activity,
            newFragment,
            containerId,
            addToBackStack,
            animate,
            clearHistory,
            clearStack,
            sharedElement,
            reverseAnimation
        )
    }

    override fun startFragment(
        activity: BaseActivity<*>,
        containerId: Int,
        newFragment: ActivityUtils,
        addToBackStack: Boolean,
        showParentActivity: Boolean,
        animate: Boolean,
        enterAnimation: Int,
        exitAnimation: Int,
        enterAnimationBack: Int,
        exitAnimationBack: Int
    ) {
        super.startFragment(
            activity,
            containerId,
            newFragment,
            addToBackStack,
            showParentActivity,
            animate,
            enterAnimation,
            exitAnimation,
            enterAnimationBack,
            exitAnimationBack
        )
    }

    private fun completeWalkThroughActivity() {
        launch {
            val intent = Intent(this@WalkThroughActivity, UserLoginActivity::class.java)
            // This is a substring test on the whole link string, unlike the path-segment check in
            // SplashActivity. With no extras, no link, or a link without that text, containsTag is
            // false and UserLoginActivity starts without email_link_data.
            val containsTag =
                getIntent()?.extras?.getString("email_link_data")?.contains("set-password") ?: false
            if (containsTag) {
                intent.putExtra("email_link_data", getIntent()?.extras?.getString("email_link_data"))
            }
            startActivity(intent)
            // Finishing removes the walk-through from the back stack, so Back from the login
            // screen does not return to it.
            finish()
        }
    }
}
