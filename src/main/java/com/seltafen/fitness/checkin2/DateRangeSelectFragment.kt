/*
 * Lets the user pick two check-in dates for a progress comparison and returns them to the target
 * fragment. The starting dates come from the arguments and go to the viewModel, whose item list
 * fills the RecyclerView and whose before and after indexes set the two selection positions. Taps,
 * reported through onCellBound, toggle a cell's isSelected flag, while selectedCount keeps at most
 * two selected and replaces the last picked cell once two are chosen. The Done button reads the
 * selected cells in list order, puts the first and second dates in an Intent, goes back, and calls
 * onActivityResult on the target fragment. The hosting activity must be a HomeActivity, whose
 * fragment container is hidden on start and shown again in onDestroyView.
 */
package com.seltafen.fitness.checkin2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.checkin.cell.ShareOverlayCell
import app.sync.model.CheckInItem
import app.checkin.model.ShareOverlayModel
import app.ui.fragment2.CheckInAggregateBaseFragment as ProgressBaseFragment
import app.data.Resource
import app.units.AnalyticsHelper as AnalyticsTracker
import app.util.ContextUtils
import com.seltafen.fitness.progress.adapter.ProgressCellListAdapter
import com.seltafen.fitness.ui.home.HomeActivity
import com.pdora.app.R

class DateRangeSelectFragment : ProgressBaseFragment(), View.OnClickListener,
    ProgressCellListAdapter.Listener {

    companion object {
        /**
         * readDateArguments reads these keys, and the result Intent uses the same ones.
         */
        fun newInstance(selectedDateBefore: String, selectedDateAfter: String): DateRangeSelectFragment {
            val fragment = DateRangeSelectFragment()
            val args = Bundle()
            args.putString("selectedDateBefore", selectedDateBefore)
            args.putString("selectedDateAfter", selectedDateAfter)
            fragment.arguments = args
            return fragment
        }
    }

    private val adapter = ProgressCellListAdapter(this)
    /**
     * Replaced by each successful item list; positions from onCellBound and the Done handler index
     * into it, and every entry is cast to ShareOverlayCell.
     */
    private var cells = mutableListOf<Cell>()
    private var startDate = ""
    private var endDate = ""
    /**
     * -1 means not yet known; the Done handler adds dates only when both positions are set.
     */
    private var startPosition = -1
    private var endPosition = -1
    /**
     * Starts at 2, so a first tap on an unselected cell replaces the cell at endPosition instead
     * of adding a selection.
     */
    private var selectedCount = 2

    override fun getLayoutRes() = R.layout.fragment_select_check_in

    private fun readDateArguments(){
        arguments?.let {
            // Missing keys fall back to empty strings.
            startDate = it.getString("selectedDateBefore", "")
            endDate = it.getString("selectedDateAfter", "")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as HomeActivity).hideFragmentContainer()
        readDateArguments()
        setupHeader()
        setupRecyclerView()
        setupClickListeners()

        viewModel.setDateRange(startDate, endDate)
        // The no-op observer only keeps this LiveData active while the view lives; its values are
        // not used.
        viewModel.getCheckIns()?.observe(viewLifecycleOwner, NoOpStateObserver)
        handleCells()

        // Each emission from the viewModel overwrites the position, including one set by a tap.
        viewModel.getBeforeIndex().observe(viewLifecycleOwner, Observer<Int> {
            startPosition = it
        })

        viewModel.getAfterIndex().observe(viewLifecycleOwner, Observer<Int> {
            endPosition = it
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as HomeActivity).showFragmentContainer()
    }

    private fun handleCells() {
        viewModel.getItems().observe(viewLifecycleOwner, Observer { response ->
            val result = response.data
            // A failed or empty response leaves the list, the adapter and the Done button
            // unchanged.
            if (response.isSuccessful && result != null) {
                cells = result.toMutableList()
                adapter.setData(result)

                requireView().findViewById<AppCompatButton>(R.id.btn_done).visibility = View.VISIBLE

                AnalyticsTracker.instance.logEvent("progress_comparison_date_selector_opens", mapOf("startDate" to startDate, "endDate" to endDate, "start_date" to ""))
            }
        })
    }

    // Toggles the tapped cell while keeping at most two cells selected
    override fun onCellBound(position: Int, shareOverlayModel: ShareOverlayModel) {
        // Example: with two selected and endPosition at 3, tapping 5 clears 3, selects 5 and sets
        // endPosition to 5; tapping 5 again clears it and the count drops to 1; tapping 7 then
        // selects 7, the count returns to 2 and endPosition becomes 7.
        if ((cells[position] as ShareOverlayCell).shareOverlayModel.isSelected) {
            (cells[position] as ShareOverlayCell).shareOverlayModel.isSelected = false
            adapter.notifyItemChanged(position)
            selectedCount--
        } else {
            if (selectedCount < 2) {
                (cells[position] as ShareOverlayCell).shareOverlayModel.isSelected = true
                adapter.notifyItemChanged(position)
                selectedCount++
                if (selectedCount == 2) {
                    endPosition = position
                }
            } else {
                (cells[endPosition] as ShareOverlayCell).shareOverlayModel.isSelected = false
                adapter.notifyItemChanged(endPosition)
                (cells[position] as ShareOverlayCell).shareOverlayModel.isSelected = true
                adapter.notifyItemChanged(position)
                endPosition = position
            }
        }
    }

    private fun setupHeader() {
        requireView().findViewById<View>(R.id.layout_header).run {
            findViewById<AppCompatImageView>(R.id.iv_back).apply {
                visibility = View.VISIBLE
            }
        }

        requireView().findViewById<View>(R.id.layout_header).run {
            findViewById<AppCompatTextView>(R.id.tv_title).apply {
                visibility = View.VISIBLE
                text = getString(R.string.title_choose_two_dates)
            }
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_select_check_in).apply {
            // A vertical list, not reversed.
            layoutManager = LinearLayoutManager(this@DateRangeSelectFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = this@DateRangeSelectFragment.adapter
        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<View>(R.id.layout_header).run {
            findViewById<AppCompatImageView>(R.id.iv_back).apply {
                setOnClickListener(this@DateRangeSelectFragment)
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_done).apply {
            setOnClickListener(this@DateRangeSelectFragment)
        }
    }


    override fun onClick(v: View?) {
        // Taps on any other view are ignored.
        when (v?.id) {
            R.id.iv_back -> {
                activity?.onBackPressed()
            }
            R.id.btn_done -> {
                collapseDateSelectCloseFragment()
            }
        }
    }

    private fun collapseDateSelectCloseFragment(){
        val intent = Intent()
        // Any count other than two shows a toast and keeps the screen open.
        if(selectedCount != 2){
            context?.run { ContextUtils.showShortToast(this, getString(R.string.please_select_two_dates)) }
            return
        }else if(startPosition != -1 && endPosition != -1) {
            var startDate = ""
            var endDate = ""
            // The cells run by date: the first selected cell gives the start date, the next one the end date
            for (i in cells.indices) {
                if ((cells[i] as ShareOverlayCell).shareOverlayModel.isSelected) {
                    if (startDate.isBlank()) {
                        startDate = (cells[i] as ShareOverlayCell).shareOverlayModel.date!!
                    } else {
                        endDate = (cells[i] as ShareOverlayCell).shareOverlayModel.date!!
                    }
                }
            }
            intent.putExtra("selectedDateBefore", startDate)
            intent.putExtra("selectedDateAfter", endDate)

            AnalyticsTracker.instance.logEvent("progress_comparison_date_changed", mapOf(
                "startDate" to startDate,
                "endDate" to endDate,
                "start_date" to ""))
        }

        // Back navigation happens first; the target then receives the result through a direct
        // call.
        activity?.onBackPressed()
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    /**
     * Ignores every emission.
     */
    private object NoOpStateObserver : Observer<Resource<List<CheckInItem>>> {
        override fun onChanged(t: Resource<List<CheckInItem>>?) = Unit
    }

}
