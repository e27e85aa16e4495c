/*
 * Shows a before-and-after check-in comparison: a measurement list, date labels and a tabbed photo
 * pager, all filled from the view model's leftData. onViewCreated shows a spinner, starts loading
 * and attaches the observers. Tapping either date opens DateRangeSelectFragment, whose result
 * returns through onActivityResult to selectLeftDate and selectRightDate. The date clicks read
 * photosMap, which is assigned only once leftData has emitted. A noDataLiveData signal shows the
 * error layout one second later, unless leftData arrives first.
 */
package com.seltafen.fitness.checkin2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.core.BaseActivity
import com.seltafen.base.helper.DateHelper
import app.tracker.ProgressViewType
import com.seltafen.base.navigation.FragmentNavigator
import app.ui.fragment2.CheckInComparisonBaseFragment as BaseComparisonFragment
import app.checkin.model.ComparePhotosModel
import app.checkin.model.ComparisonValueModel
import app.units.AnalyticsHelper as Analytics
import com.seltafen.fitness.progress.adapter.CellClickAdapter
import com.seltafen.fitness.progress.adapter.ProgressPhotoPagerAdapter
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.progress.detail.ProgressDetailFragment
import com.pdora.app.R
import kotlinx.android.synthetic.main.fragment_comparison.*
import kotlinx.android.synthetic.main.fragment_comparison.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ComparisonFragment : BaseComparisonFragment(), FragmentNavigator, View.OnClickListener,
  CellClickAdapter.Listener {

  /**
   * Clicks on a measurement cell come back to this fragment through onCellClicked.
   */
  private val comparisonAdapter = CellClickAdapter(this)
  private lateinit var vpAdapter: ProgressPhotoPagerAdapter
  /**
   * Keyed "before" and "after". It is assigned in bindDateLabels and read by the date clicks in
   * onClick.
   */
  private lateinit var photosMap: HashMap<String, ComparePhotosModel>

  override fun getLayoutRes(): Int = R.layout.fragment_comparison

  private fun setupRecyclerView() {
    rv_values.isNestedScrollingEnabled = false
    rv_values.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    rv_values.adapter = comparisonAdapter
  }

  private fun setupDateClickListeners() {
    layout_date.view_left.setOnClickListener(this)
    layout_date.view_right.setOnClickListener(this)
    iv_back.setOnClickListener(this)
    iv_end.setOnClickListener(this)
  }

  /**
   * The "before" entry fills the left labels and "after" fills the right. A missing key leaves
   * that label's text null.
   */
  private fun bindDateLabels(photosModelMap: HashMap<String, ComparePhotosModel>) {
    photosMap = photosModelMap
    layout_date.tv_title_left.text = photosModelMap["before"]?.title
    layout_date.tv_sub_title_left.text = photosModelMap["before"]?.date
    layout_date.tv_title_right.text = photosModelMap["after"]?.title
    layout_date.tv_sub_title_right.text = photosModelMap["after"]?.date
  }

  private fun initPagerTabs(photosModelMap: HashMap<String, ComparePhotosModel>) {
    tabs.setupWithViewPager(vp_photos)

    // The limit equals the number of photo entries, so with two entries the pager keeps both pages
    // alive instead of recreating them when swiping.
    vp_photos.offscreenPageLimit = photosModelMap.size
    vpAdapter =
      ProgressPhotoPagerAdapter(
        5645,
        childFragmentManager,
        photosModelMap
      )
    vp_photos.adapter = vpAdapter
  }

  /**
   * Opens the detail screen in fl_content as a MEASUREMENT view of the tapped row's model. The
   * call only runs while the fragment is attached to an activity.
   */
  override fun onCellClicked(comparisonModel: ComparisonValueModel) {
    activity?.let {
      showFragment(
        it as BaseActivity<*>,
        ProgressDetailFragment.newInstance(ProgressViewType.MEASUREMENT, comparisonModel),
        R.id.fl_content,
        true,
        false,
        true
      )
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only an OK result with the picker's request code is handled. Either extra may be null and is
    // passed to the view model unchanged.
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        // result of the date range picker
        30952 -> {
          viewModel.selectLeftDate(data?.getStringExtra("selectedDateBefore"))
          viewModel.selectRightDate(data?.getStringExtra("selectedDateAfter"))
        }
      }
    }
  }

  override fun onClick(p0: View?) {
    when (p0?.id) {
      R.id.iv_back -> activity?.onBackPressed()
      R.id.view_left -> {
        // The left and right branches build the same picker. Each seeds it with the current dates
        // converted from "dd MMM yyyy" to "yyyyMMdd", and a failed conversion becomes an empty
        // string.
        val afterFromDate =
          DateHelper.convertDateFormat("dd MMM yyyy", "yyyyMMdd", photosMap["after"]?.date) ?: ""
        val beforeFromDate =
          DateHelper.convertDateFormat("dd MMM yyyy", "yyyyMMdd", photosMap["before"]?.date) ?: ""
        val dateRangeSelectFragment =
          DateRangeSelectFragment.newInstance(beforeFromDate, afterFromDate)
        // Request code 30952 is what onActivityResult matches to read the chosen dates back.
        dateRangeSelectFragment.setTargetFragment(this, 30952)
        addFragment(
          activity as BaseActivity<*>,
          R.id.fl_content,
          dateRangeSelectFragment
        )
      }
      R.id.view_right -> {
        val beforeFromDate =
          DateHelper.convertDateFormat("dd MMM yyyy", "yyyyMMdd", photosMap["before"]?.date) ?: ""
        val afterFromDate =
          DateHelper.convertDateFormat("dd MMM yyyy", "yyyyMMdd", photosMap["after"]?.date) ?: ""
        val dateRangeSelectFragment =
          DateRangeSelectFragment.newInstance(beforeFromDate, afterFromDate)
        dateRangeSelectFragment.setTargetFragment(this, 30952)
        addFragment(
          activity as BaseActivity<*>,
          R.id.fl_content,
          dateRangeSelectFragment
        )
      }
      // The trailing icon opens a fresh CheckInDetailFragment.
      R.id.iv_end -> {
        addFragment(
          activity as BaseActivity<*>,
          R.id.fl_content,
          CheckInDetailFragment(),
          false
        )
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // The cast requires the host to be HomeActivity; any other host throws here.
    val activity: HomeActivity = activity as HomeActivity
    activity.showFragmentContainer()
  }

  /**
   * Set when a no-data signal arrives and cleared when data arrives. The delayed error check reads
   * it to decide whether data came in the meantime.
   */
  private var errorPending = false

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupDateClickListeners()
    setupRecyclerView()
    progressBar.visibility = View.VISIBLE
    viewModel.loadCheckInData()
    // These observers do nothing with the values. Observing still keeps both LiveData active for
    // as long as the view exists.
    viewModel.rightData.observe(
      viewLifecycleOwner,
      Observer { /*no op*/ })
    viewModel.checkInDataLiveData?.observe(
      viewLifecycleOwner,
      Observer { /*no op*/ })
    Analytics.logEvent(
      "screen_view", mapOf(
        "screen_name" to
          "progress"
      )
    )
    // Each emission hides the error and the spinner, shows the dates, and refreshes the list,
    // labels and pager. It also clears errorPending, so a pending delayed error will not appear.
    viewModel.leftData.observe(viewLifecycleOwner, { state ->
      errorPending = false
      layout_error.visibility = View.GONE
      layout_date.visibility = View.VISIBLE
      progressBar.visibility = View.GONE
      comparisonAdapter.setData(state.measurementList)
      bindDateLabels(state.photosMap)
      initPagerTabs(state.photosMap)
      Analytics.logEvent(
        "progress_comparison_screen", mapOf(
          "startDate" to state.photosMap["before"]?.date,
          "endDate" to state.photosMap["after"]?.date,
          "start_date" to ""
        )
      )
    })
    viewModel.noDataLiveData.observe(viewLifecycleOwner, { showError ->
      errorPending = true
      // show the error only if no data arrived in the meantime
      CoroutineScope(Dispatchers.Main).launch {
        // For example, if leftData emits 400 ms after noDataLiveData, errorPending is false by the
        // time this check runs, and the error stays hidden.
        delay(1000)
        if (isVisible && errorPending && showError) {
          // The views are reached with safe calls because the view may already be gone when the
          // delay ends.
          layout_date?.visibility = View.GONE
          layout_error?.visibility = View.VISIBLE
          progressBar?.visibility = View.GONE
        }
      }
    })
  }
}
