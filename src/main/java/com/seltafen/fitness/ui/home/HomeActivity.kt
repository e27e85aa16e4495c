/*
 * Runs the main screen. A bottom navigation bar swaps fragments into the fl_content container, a
 * check-in banner appears when the view model emits a check-in, and deep links can open the
 * check-in or chat screens. Tab taps go through NavigationItemAdapter to bottomNavigationListener,
 * which queues showFragmentById on the main dispatcher, and that method replaces the content with
 * a cleared back stack. The banner, the navigation and the click handlers share the fields
 * hasCheckIn, navigationEnabled and checkInSubtitle. Metric updates are forwarded to whichever
 * check-in fragment is showing, and a messaging token may be registered on create.
 */
package com.seltafen.fitness.ui.home

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import com.seltafen.fitbud.data.SUBTYPES
import com.seltafen.fitness.chat.ChatFragment
import com.seltafen.fitness.checkin2.AddCheckInFragment
import com.seltafen.fitness.checkin2.CheckInDetailFragment
import com.seltafen.fitness.checkin2.ComparisonFragment
import com.seltafen.fitness.checkin2.EditCheckInFragment
import com.seltafen.fitness.ui.home.day.HomePlanFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.pdora.app.R
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.data.AppEventBus
import app.data.EmptyEvent
import app.data.Resource
import com.seltafen.base.navigation.FragmentNavigator
import app.units.AnalyticsHelper as Analytics
import app.sync.model.ConfigItem
import app.sync.model.TagGroup
import app.repository.TagRepository
import app.repository.UnitConfigRepository
import app.repository.UserRepository
import app.listener.MetricCallback as ValueChangeListener
import com.seltafen.base.core.BaseActivity
import com.seltafen.home.viewmodel.HomeViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeActivity : BaseActivity<HomeViewModel>(), FragmentNavigator, View.OnClickListener, ValueChangeListener {

    override val viewModel: HomeViewModel by viewModel()

    private val bnvNavigation by lazy { findViewById<BottomNavigationView>(R.id.bnv_navigation) }

    private val prefs by inject<SharedPreferences>()
    /**
     * Becomes true on each check-in emission and false once the banner is tapped or closed.
     * showCheckInBannerIfNeeded and showFragmentById read it before showing the banner again.
     */
    private var hasCheckIn = false
    /**
     * Makes sure the launching intent is handled only in the first onResume. Later intents arrive
     * through onNewIntent instead.
     */
    private var deepLinkHandled = false

    override fun getLayoutRes(): Int = R.layout.activity_home

    companion object {
        private var selectedLauncherId = 0
        private var previousLauncherId = 0
        fun getSelectedLauncherId(): Int {
            return selectedLauncherId
        }

        fun getPreviousLauncherId(): Int {
            return previousLauncherId
        }

        fun setSelectedLauncherId(selectedId: Int) {
            selectedLauncherId = selectedId
        }

        fun setPreviousLauncherId(previousId: Int) {
            previousLauncherId = previousId
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both observers only log, so these calls just keep the repository data observed for this
        // activity's lifecycle.
        TagRepository.loadAllTags().observe(this, TagsObserver())
        UnitConfigRepository.observeConfigs().observe(this, ConfigsObserver())


        // setupView attaches the navigation listener before it selects and loads the home tab.
        setupView()
        setupClickListeners()

        // Each emission shows the banner and stores targetTag, so a later tap on the banner can
        // pass it to CheckInDetailFragment. The due-in text is set only when the subtitle is
        // non-empty. An empty subtitle leaves that view as it was.
        viewModel
            .checkInLiveData()
            .observe(this) { value ->
                hasCheckIn = true
                layout_check_in.visibility = View.VISIBLE
                tv_check_in.text = (value.title)
                if (value.subTitle.isNotEmpty()) {
                    tv_due_in.visibility = View.VISIBLE
                    tv_due_in.text = (value.subTitle)
                }
                checkInSubtitle = value.targetTag
            }
        registerFcmToken()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result with this request code, whatever its result code, posts an EmptyEvent to the
        // app event bus.
        if (requestCode == 12434)
            AppEventBus.postEvent(EmptyEvent())
    }

    /**
     * Hides the bar and makes bottomNavigationListener reject taps until showFragmentContainer
     * runs. The chat deep link calls it.
     */
    fun hideFragmentContainer() {
        bnvNavigation?.visibility = View.GONE
        navigationEnabled = false
    }

    fun showFragmentContainer() {
        bnvNavigation?.visibility = View.VISIBLE
        navigationEnabled = true
    }

    private fun setupBottomNavigation() {
        bnvNavigation.setOnNavigationItemSelectedListener(NavigationItemAdapter(::bottomNavigationListener))
    }

    fun showCheckInBannerIfNeeded() {

        // The banner returns only when all three hold: a pending check-in, the home tab selected,
        // and a HomePlanFragment in the container.
        if (hasCheckIn && bnvNavigation.selectedItemId == R.id.launcher_home
            && supportFragmentManager.findFragmentById(R.id.fl_content) is HomePlanFragment
        ) {
            layout_check_in.visibility = View.VISIBLE

        }
    }

    fun hideCheckInBanner() {
        layout_check_in.visibility = View.GONE
    }

    private fun registerFcmToken() {


        // Runs only when the "fcm_token" preference is true or has never been set. The flag itself
        // is not changed here.
        if(prefs.getBoolean("fcm_token",true))
        {
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // A failed lookup is logged and then dropped, with no retry.
                        timber.log.Timber.e(task.exception)
                        return@addOnCompleteListener
                    }
                    val token = task.result?.token
                    if (token != null) {
                        // The token is sent to UserRepository and also cached in preferences under
                        // "fcm_token_value".
                        UserRepository.saveGcmsToken(token)
                        prefs.edit().putString("fcm_token_value", token).apply()
                    }
                }
        }
    }

    private fun setupClickListeners() {
        layout_check_in.setOnClickListener(this)
        iv_close.setOnClickListener(this)
    }

    /**
     * Hides the banner on every tap, even a rejected one. Returning false leaves the selection
     * unchanged. This happens while navigation is disabled and when the tapped tab is already
     * selected, so a reselected tab is not reloaded.
     */
    private fun bottomNavigationListener(item: MenuItem): Boolean {
        layout_check_in.visibility = View.GONE
        if (!navigationEnabled) return false

        if (item.itemId == bnvNavigation.selectedItemId) {
            return false
        }
        // The fragment swap is queued on the main dispatcher. The listener itself returns true at
        // once, so the bar marks the new tab as selected.
        launch(Dispatchers.Main) {
            showFragmentById(item.itemId)
        }
        return true
    }

    private fun setupView() {

        setupBottomNavigation()
        val menu = bnvNavigation.menu
        // With an empty menu, no tab is selected and no fragment is loaded.
        if (menu.size() != 0) {
            bnvNavigation.selectedItemId = (R.id.launcher_home)
            launch(Dispatchers.Main) {
                showFragmentById(R.id.launcher_home)
            }
        }
    }

    /**
     * Every known id replaces fl_content through startWithClearBackStack, except that the profile
     * branch skips this when a UserProfileFragment is already showing. Any other id throws
     * IllegalArgumentException.
     */
    private fun showFragmentById(mid: Int) {
        timber.log.Timber.tag("Dispatchers").d(Thread.currentThread().name)
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fl_content)
        when (mid) {
            R.id.launcher_home -> {
                if (hasCheckIn) {
                    launch(Dispatchers.Main) {
                        layout_check_in.visibility = View.VISIBLE

                    }
                }
                startWithClearBackStack(this, R.id.fl_content, HomePlanFragment())
            }
            R.id.launcher_progress -> {
                Analytics.logEvent("click_progress_tab", HashMap())
                startWithClearBackStack(
                    this,
                    R.id.fl_content,
                    ComparisonFragment()
                )
            }
            R.id.launcher_check_in -> {
                Analytics.logEvent("click_checkin_tab", HashMap())
                startWithClearBackStack(
                    this,
                    R.id.fl_content,
                    CheckInDetailFragment.newInstance()
                )
            }
            R.id.launcher_profile -> {
                Analytics.logEvent("click_profile_tab", HashMap())
                if (currentFragment !is com.seltafen.fitness.ui.userprofile.UserProfileFragment) {
                    startWithClearBackStack(
                        this,
                        R.id.fl_content,
                        com.seltafen.fitness.ui.userprofile.UserProfileFragment()
                    )
                }
            }

            else -> throw IllegalArgumentException("No Fragment found for specified launcher Id: $mid")
        }
    }

    /**
     * Is false between hideFragmentContainer and showFragmentContainer. bottomNavigationListener
     * refuses tab changes while it is false.
     */
    private var navigationEnabled = true
    /**
     * Holds the targetTag of the latest check-in emission and stays empty until one arrives.
     */
    private var checkInSubtitle = ""
    /**
     * Routes metric results to the fragment currently in fl_content. EditCheckInFragment gets the
     * map as passed, and AddCheckInFragment gets a new HashMap built from it. Any other fragment,
     * or an empty container, ignores the update.
     */
    override fun onMetricsUpdated(value: String, data: HashMap<SUBTYPES, Double>) {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_content)
        fragment?.apply {
            if (this is EditCheckInFragment) {
                this.updateMeasurements(value, data)
            }

            if (this is AddCheckInFragment) {
                this.onBodyFatCalculated(value, HashMap(data))
            }
        }
    }

    private class TagsObserver : Observer<Resource<List<TagGroup>>> {
        override fun onChanged(resource: Resource<List<TagGroup>>?) {
            timber.log.Timber.i("Tags Fetched")
        }
    }

    private class ConfigsObserver : Observer<Resource<List<ConfigItem>>> {
        override fun onChanged(resource: Resource<List<ConfigItem>>?) {
            timber.log.Timber.i("Configs Fetched")
        }
    }

    /**
     * Tapping the banner and tapping its close icon both clear hasCheckIn and dismiss the check-in
     * in the view model, so the banner does not come back. Only the banner tap opens the check-in
     * screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_check_in -> {
                hasCheckIn = false
                viewModel.dismissCheckIn()
                showCheckInFragment()
            }
            R.id.iv_close -> {
                hasCheckIn = false
                viewModel.dismissCheckIn()
                layout_check_in.visibility = View.GONE
            }
        }
    }

    private fun showCheckInFragment() {
        bnvNavigation.selectedItemId = R.id.launcher_check_in
        // after the tab's own (bare) fragment, which the tab listener launches on the main dispatcher
        launch(Dispatchers.Main) { startWithClearBackStack(this@HomeActivity, R.id.fl_content, CheckInDetailFragment.newInstance(true, checkInSubtitle)) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        showCheckInBannerIfNeeded()
        if (!deepLinkHandled) {
            // The intent is handled in a coroutine on the main dispatcher, queued after the
            // home-tab load that setupView started in onCreate. The flag is set before that
            // coroutine runs.
            launch(Dispatchers.Main) { handleIntent(intent) }
            deepLinkHandled = true
        }
    }

    private fun handleIntent(intent: Intent?) {
        // A data URI takes precedence. Otherwise the "deepLink" extra is read, and it must be a
        // String or null.
        if (intent?.dataString != null) {
            handleDeepLink(intent.dataString)
        } else if (intent?.extras != null) {
            handleDeepLink(intent.extras?.get("deepLink") as String?)
        }
    }

    private fun handleDeepLink(deeplink: String?) {
        deeplink ?: return
        // Only these two exact URIs are acted on, and any other value is ignored. Neither branch
        // changes the selected tab, and the chat branch also hides the bar and disables tab
        // navigation.
        if (deeplink == "fitbud://home/checkin") {
            startWithClearBackStack(this, R.id.fl_content, CheckInDetailFragment())
        } else if(deeplink == "fitbud://home/chat"){
            viewModel.markChatOpened()
            Analytics.logEvent("click_chat_button", HashMap())
            startWithClearBackStack(this, R.id.fl_content,ChatFragment())
            hideFragmentContainer()
            hideCheckInBanner()
        }
    }

    /**
     * The order is: pop the back stack if it has entries. Otherwise, leave chat by reloading the
     * selected tab's fragment. Otherwise, switch a non-home tab back to home. Only on the home tab
     * does the default back action run.
     */
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val count = fragmentManager.backStackEntryCount
        if (count != 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            val fragment = fragmentManager.fragments[0]
            if(fragment is ChatFragment){
                showFragmentById(bnvNavigation.selectedItemId)
                return
            }
            if (bnvNavigation.selectedItemId != R.id.launcher_home) {
                bnvNavigation.selectedItemId = (R.id.launcher_home)
            } else
                super.onBackPressed()
        }
    }


}
