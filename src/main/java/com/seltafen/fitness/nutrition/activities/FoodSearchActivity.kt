/*
 * Lets the user pick food from two tabs, their own items and a food library, each a fragment that
 * the nested pager adapter builds from extras of the launching intent. Text typed into or
 * submitted from the toolbar SearchView passes through SearchQueryListener to every
 * FoodSearchListener registered with addListener, so only registered listeners see queries. The
 * add action opens CustomMealActivity with request code 4642. When that activity returns
 * RESULT_OK, any updated macros go to the view model and this screen closes as well.
 */
package com.seltafen.fitness.nutrition.activities

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.ActivityUtils
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import com.seltafen.base.navigation.FragmentNavigator
import app.util.ScreenUtils
import com.seltafen.fitbud.data.Macros
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fdcsearch.FdcSearchFragment
import com.seltafen.fitness.fdcsearch.MyFoodsFragment
import com.seltafen.fitness.nutrition.FoodSearchViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pdora.app.R
import org.koin.android.ext.android.inject

class FoodSearchActivity : BaseActivity<FoodSearchViewModel>(), FragmentNavigator, Refreshable {

    private var searchView: SearchView? = null

    /**
     * Listeners are called in registration order and entries are only ever added, so adding the
     * same listener twice makes it fire twice per event.
     */
    private val listeners = ArrayList<FoodSearchListener>();

    /**
     * Callback pair for the search box: onSubmit fires on a submitted query and onTextChanged on
     * every edit, and both receive the SearchView text, which may be null.
     */
    interface FoodSearchListener {
        fun onSubmit(query: String?);
        fun onTextChanged(query:String?);
    }

    private val viewModelLazy: Lazy<FoodSearchViewModel> = inject()

    override fun addFragments(activity: BaseActivity<*>, newFragment: BaseViewModelFragment<*>, containerId: Int, addToBackStack: Boolean, replace: Boolean,
                              animate: Boolean, clearStack: Boolean, sharedElement: View?, isRoot: Boolean) {
        super.addFragments(activity, newFragment, containerId, addToBackStack, replace, animate, clearStack, sharedElement, isRoot)
    }

    override fun startFragment(activity: BaseActivity<*>, containerId: Int, newFragment: ActivityUtils, addToBackStack: Boolean, replace: Boolean, animate: Boolean,
                               enter: Int, exit: Int, popEnter: Int, popExit: Int) {
        super.startFragment(activity, containerId, newFragment, addToBackStack, replace, animate, enter, exit, popEnter, popExit)
    }

    override fun getLayoutRes(): Int = R.layout.activity_food_search

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    override val viewModel: FoodSearchViewModel get() {
        return viewModelLazy.value
    }

    /**
     * Refreshing here only dismisses the soft keyboard; no data is reloaded.
     */
    override fun refresh() {
        hideKeyboard()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setTitle(getString(R.string.title_fdc_search))

        setSupportActionBar(findViewById(ViewIds.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // Initialize TabLayout
        val tabLayout = findViewById<TabLayout>(ViewIds.tabLayout)
        // The TabLayoutMediator below sets these labels again, because on attach it rebuilds the
        // tabs from the adapter's item count.
        tabLayout.addTab(tabLayout.newTab().apply { setText("My Food Items") })
        tabLayout.addTab(tabLayout.newTab().apply { setText("Food Library") })
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL)

        // Initialize ViewPager2
        val viewPager = findViewById<ViewPager2>(ViewIds.viewPager)
        val adapter = FoodSearchPagerAdapter(this)
        viewPager.setAdapter(adapter)

        // Connect TabLayout and ViewPager2 using TabLayoutMediator
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            when (position) {
                0 -> tab.setText("My Food Items")
                1 -> tab.setText("Food Library")
            }
        }.attach()

    }

    fun addListener(listener: FoodSearchListener){
        listeners.add(listener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4642 must equal the request code used to launch CustomMealActivity in
        // onOptionsItemSelected. Any OK result with that code closes this screen, even when the
        // extras below are missing.
        if (resultCode == Activity.RESULT_OK && requestCode == 4642) {
            data?.let {
                val key = it.getStringExtra("updated_food_path")
                key?.let { name ->
                    val macros = it.getParcelableExtra("updated_food_macros") as Macros?
                    macros?.run {
                        viewModel.updateMacros(this, name)
                    }
                }
            }
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)

        val searchItem: MenuItem? = menu?.findItem(R.id.action_search)

        val searchManager: SearchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        searchView = searchItem?.actionView as SearchView
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView?.setOnQueryTextListener(SearchQueryListener())

        // IME_ACTION_SEARCH shows a search key on the soft keyboard.
        searchView?.setImeOptions(EditorInfo.IME_ACTION_SEARCH)

        searchView?.setQueryHint(getString(R.string.searchview_hint))

        searchView?.setIconifiedByDefault(true);

        // When the box loses focus, it collapses back to its icon and the search IME action is
        // applied again.
        searchView?.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if(!hasFocus){
                    searchView?.onActionViewCollapsed()
                    searchView?.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
                }
            }
        })

        val typeface = ResourcesCompat.getFont(this, R.font.montserratmedium)

        // search_src_text is the SearchView's internal text field, so setting its typeface here
        // changes the font of the query text.
        val searchTextView = searchView?.findViewById<TextView>(R.id.search_src_text)
        searchTextView?.typeface = typeface

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId){

            // Only the add action is handled here, and every item, including this one, is still
            // passed on to the superclass.
            R.id.action_add ->{
                val intent = Intent(this, CustomMealActivity::class.java)
                intent.putExtra("is_edit_mode", false)
                startActivityForResult(intent, 4642)
            }
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Both callbacks return true to mark the event as handled, so SearchView skips its own default
     * handling, such as launching a search intent on submit.
     */
    private inner class SearchQueryListener: SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            listeners.forEach {
                it.onSubmit(query)
            }
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            listeners.forEach {
                it.onTextChanged(newText)
            }
            return true
        }

    }


    override fun hideKeyboard() {
        ScreenUtils.hideKeyboard(this)
    }

    // FragmentStateAdapter for ViewPager2
    class FoodSearchPagerAdapter(private val hostActivity: FragmentActivity) : FragmentStateAdapter(hostActivity) {
        /**
         * Fixed at two pages, one for each tab.
         */
        override fun getItemCount(): Int {
            return 2
        }

        /**
         * Both pages receive the same four values, read from the host activity's intent when the
         * fragment is created. A missing string becomes an empty string and a missing dayIndex
         * becomes 0. Position 0 is the user's own foods, and any other position is the library
         * search.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    MyFoodsFragment.newInstance(
                        hostActivity.intent.getStringExtra("weekDocReference") ?: "",
                        hostActivity.intent.getStringExtra("selectedDate") ?: "",
                        hostActivity.intent.getStringExtra("tag") ?: "",
                        hostActivity.intent.getIntExtra("dayIndex", 0)
                    )
                }

                else -> {
                    FdcSearchFragment.Factory.newInstance(
                        hostActivity.intent.getStringExtra("weekDocReference") ?: "",
                        hostActivity.intent.getStringExtra("selectedDate") ?: "",
                        hostActivity.intent.getStringExtra("tag") ?: "",
                        hostActivity.intent.getIntExtra("dayIndex", 0)
                    )
                }
            }
        }
    }

}
