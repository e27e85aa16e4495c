package com.seltafen.fitness.ui.livesession.booksession

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.item.Cell
import app.home.ui.ListFragment
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.utils.ViewUtils
import com.seltafen.fitness.ui.livesession.adapter.SessionAdapter
import com.pdora.app.R
import com.seltafen.home.cell.LiveSessionBookingCell
import kotlinx.android.synthetic.main.fragment_live_session_history.*

class HistoryFragment : ListFragment(), SessionAdapter.SessionListener {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_live_session_history
    }

    lateinit var mHistoryAdapter: SessionAdapter

    private fun setupRecyclerView() {
        mHistoryAdapter = SessionAdapter(this)
        rvBooking.layoutManager =
            LinearLayoutManager(
            rvBooking.context
        )
        rvBooking.adapter = mHistoryAdapter

    }

    private fun setupListeners() {
        ivBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }


    override fun showItems(data: List<Cell>) {
        ViewUtils.setVisible(data.isEmpty(), clEmpty)
        ViewUtils.setVisible(
            !data.isEmpty(),
            rvBooking
        )
        mHistoryAdapter.setData(data.sortedWith(DateComparator()))
    }

    // Orders booking cells by their session date, earliest first.
    class DateComparator : Comparator<Cell> {
        override fun compare(o1: Cell, o2: Cell): Int {
            return compareValues(
                DateHelper.parse((o1 as LiveSessionBookingCell).date, "yyyy-MM-dd"),
                DateHelper.parse((o2 as LiveSessionBookingCell).date, "yyyy-MM-dd")
            )
        }
    }

    override fun onError(errorMessage: String) {
        showLongToast(errorMessage)
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        KeyboardHelper.hideKeyboard(activity)
        setupRecyclerView()
        setupListeners()
    }
}
